/*
 * Runs AccountListFetcher and ProfileHelper against a local AccountListServer that maps session
 * ids to accounts. baseUrl is a shared static, so it is pointed at the server before each test and
 * restored after, keeping other tests on the default.
 */
package app.browser.ui

import android.webkit.CookieManager
import app.browser.storage.ProfileStore
import app.stubs.AccountListServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountListFetcherTest {
    private lateinit var server: AccountListServer

    @Before
    fun start() {
        server = AccountListServer()
        server.addAccount("session-1", "Jane Doe", "jane@example.com", null)
        AccountListFetcher.baseUrl = server.baseUrl()
    }

    @After
    fun stop() {
        AccountListFetcher.baseUrl = AccountListFetcher.DEFAULT_BASE_URL
        server.stop()
    }

    @Test
    fun fetcherReadsTheAccountsOfTheSession() {
        // The cookie header may carry other cookies; SID=session-1 matches the account added in
        // start. An unknown SID gives an empty list, not null.
        val accounts = AccountListFetcher("NID=1; SID=session-1").fetch()!!
        assertEquals(listOf(Account("Jane Doe", "jane@example.com", null)), accounts)
        assertEquals(0, AccountListFetcher("SID=other").fetch()!!.size)
    }

    @Test
    fun googleSessionFillsTheProfileAndNoSessionClearsIt() {
        val context = RuntimeEnvironment.getApplication()
        val id = ProfileStore.getActiveProfileId(context)
        // The session cookie is set for the accounts.google.com address that checkSessionCookies
        // reads from.
        CookieManager.getInstance().setCookie("https://accounts.google.com/", "SID=session-1")

        assertTrue(runBlocking { ProfileHelper.checkSessionCookies(context, id) })
        val profile = ProfileStore.findProfile(context, id)!!
        assertEquals("jane@example.com", profile.email)
        assertEquals("Jane Doe", profile.displayName)
        // The profile name becomes the first word of displayName, so Jane Doe gives Jane.
        assertEquals("Jane", profile.name)

        CookieManager.getInstance().removeAllCookies(null)
        // With no cookies left, the call still returns true and clears the account fields, but the
        // name taken from the account stays.
        assertTrue(runBlocking { ProfileHelper.checkSessionCookies(context, id) })
        val cleared = ProfileStore.findProfile(context, id)!!
        assertNull(cleared.email)
        assertFalse(cleared.hasEmail())
        assertEquals("Jane", cleared.name)
    }
}
