/*
 * Holds one blocked number as read from or written to the blocked table. The value is set once and
 * never changed.
 */
package selvazo.mobilenumbertracker.ModelClass;

/**
 * A blocked number, as the block list stores it.
 */
public class AddBlockedSearchDataToDb {
    private String mobilenumber;

    public AddBlockedSearchDataToDb(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }
}
