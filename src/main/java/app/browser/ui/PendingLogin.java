/*
 * Bundles a submitted login with the DatabaseHolder and origin passed with it and a createdAt
 * time. All fields are final and stored exactly as passed; nothing here checks or copies them.
 */
package app.browser.ui;

import app.browser.storage.DatabaseHolder;

/**
 * A login a page submitted, held until the save sheet is offered for it.
 */
public final class PendingLogin {
    public final DatabaseHolder store;
    public final String origin;
    public final String username;
    public final String password;
    public final long createdAt;

    public PendingLogin(DatabaseHolder store, String origin, String username, String password, long createdAt) {
        this.store = store;
        this.origin = origin;
        this.username = username;
        this.password = password;
        this.createdAt = createdAt;
    }
}
