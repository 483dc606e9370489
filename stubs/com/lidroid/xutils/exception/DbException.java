// Stand-in for the xUtils 2 SDK: the checked exception of its database calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException() {
        super();
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
