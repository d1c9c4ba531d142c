/*
 * Empty common base type that the record classes extend.
 */
package Database.Data;

public class Data {

}
