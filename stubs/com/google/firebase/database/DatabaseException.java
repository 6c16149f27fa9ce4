// Stand-in for Firebase Realtime Database's DatabaseException: what a path with a character that
// keys can't hold throws.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
