// Stand-in for Firebase Realtime Database's DatabaseError: never raised by this in-memory database.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
