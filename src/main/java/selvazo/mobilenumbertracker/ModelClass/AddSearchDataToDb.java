/*
 * Holds one searched number as read from or written to the history table. The value is set once
 * and never changed.
 */
package selvazo.mobilenumbertracker.ModelClass;

/**
 * A searched number, as the search history stores it.
 */
public class AddSearchDataToDb {
    private String mobilenumber;

    public AddSearchDataToDb(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }
}
