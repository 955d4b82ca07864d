/*
 * Defines a two-state file status enum with an integer value method.
 */
package app;

public class Constants {
    
    public enum FileStatus {
        STARTED, PAUSED;

        public int value() {    
            return 1;
        }
    }

}
