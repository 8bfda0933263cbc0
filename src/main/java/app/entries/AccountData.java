package app.entries;

/**
 * The logged in account: its id and the details sent with the login reply.
 */
public class AccountData {

    public static class Details {
        public String first;
        public String second;
        public String third;
        public String fourth;
        public String fifth;
        public String sixth;
        public String seventh;

        public Details() {
        }
    }

    private int id = 0;
    private Details details = null;

    public int getId() {
        return id;
    }

    public void setDetails(Details details) {
        this.details = details;
    }
}
