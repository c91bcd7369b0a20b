/*
 * Base for checkers that test one argument at a time; checkAll applies check to each argument in
 * order and stops at the first one that fails.
 */
package app.ralsavia;

import logging.Logger;

/**
 * <p>Base class for argument checkers</p>
 */
public abstract class BaseChecker {
    public abstract boolean check(Object object);

    public boolean checkAll(Object... objectArray) {
        if(objectArray != null) {
            final int len = objectArray.length;
            for(int i = 0; i < len; i++) {
                if(!check(objectArray[i])) {
                    Logger.log("NullCheckerLog - Some of passed arguments are null or empty");
                    return false;
                }
            }
            return true;
        }
        // A null array fails, while an empty one passes.
        return false;
    }
}
