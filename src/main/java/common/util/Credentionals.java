package common.util;

public class Credentionals {

    /**
     * Client version that sign-in and sign-up put before the password.
     */
    public static final String VERSION_STRING = "desktop-2.0:";
}
