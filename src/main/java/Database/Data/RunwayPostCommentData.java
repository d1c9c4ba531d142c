package Database.Data;

/**
 * One comment on a runway post. The field names match the keys in the sample above, but
 * CommentType is held as an int.
 */
public class RunwayPostCommentData extends Data {
    /*
     * "CommentTime": "2013-12-02 15:50:12", "CommentText": "test text", "CommentType":
     * "0", "RunwayId": "abc", "UserId": "def"
     */

    public String CommentText = "";
    public String CommentTime;
    public int CommentType;
    public String RunwayId;
    public String UserId;

    public int CommentIndex = 0; // index on screen
}
