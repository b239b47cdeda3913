package ixmeto.uco.co.il.yelowpages.model;

/**
 * Response of AddCompanyComment: code 100 means the comment was stored, any other code comes with
 * the server's error text.
 */
public class CommentResponse {
    private int code;
    private String error;

    /**
     * A response without a code reads as 0, so it counts as a failure.
     */
    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
