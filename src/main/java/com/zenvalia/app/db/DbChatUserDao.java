/*
 * Declares a public class with no fields or methods of its own.
 */
package com.zenvalia.app.db;

public class DbChatUserDao {
}
