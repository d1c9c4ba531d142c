/*
 * Names one item of one user, with a DiffType code that defaults to 0.
 */
package Database.Data;

public class ClothItemDiffData {
    public String UserId;
    public String ItemId;
    public int DiffType = 0;
}
