/*
 * Static helpers: a view lookup, reading a saved tab Bundle back from its Parcel file, adding
 * coroutine contexts, the file-backed AES key with GCM decryption of stored passwords, removing a
 * profile's sessions folder, and the two update dialogs. decrypt goes through getSecretKey, which
 * reads keyContext, so keyContext must be set before any password is read. Both update dialogs are
 * built by updateDialog, which sets the title, the message and the download button.
 */
package app.browser.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBindings;

import app.browser.results.UpdateRequired;
import app.browser.results.UpdateAvailable;
import app.coroutine.ContextFolder;
import app.coroutine.CoroutineContext;
import app.coroutine.EmptyContext;

import com.ixtavan.browser.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.io.FilesKt;

/** Static helpers shared by the screens and the storage code. */
public final class StorageUtils {
   private StorageUtils() {
   }

   /** The first view with this id below root (root itself is not checked), or null. */
   public static View findChildViewById(View root, int id) {
      return ViewBindings.findChildViewById(root, id);
   }

   /**
    * Reads a tab state file written by SessionSaveTask (a marshalled Parcel holding one Bundle). A
    * missing or unreadable file gives null.
    */
   public static Bundle readBundle(String path) {
      Parcel parcel = Parcel.obtain();
      try {
         byte[] blob = Files.readAllBytes(new File(path).toPath());
         parcel.unmarshall(blob, 0, blob.length);
         // unmarshall leaves the read position at the end of the data, so it is moved back to the
         // start; without this, readBundle would begin past the data.
         parcel.setDataPosition(0);
         // Passing the app's class loader lets the Bundle rebuild the app's own Parcelable classes
         // as well as framework ones.
         return parcel.readBundle(StorageUtils.class.getClassLoader());
      } catch (Exception e) {
         return null;
      } finally {
         // Recycling in finally returns the Parcel to the pool on every path, the null return
         // included.
         parcel.recycle();
      }
   }

   /** element + context: context's elements are folded into element, a same key replacing it. */
   public static CoroutineContext plusContext(CoroutineContext element, CoroutineContext context) {
      // Adding the empty context changes nothing, so element comes back untouched and no fold
      // runs.
      if (context == EmptyContext.INSTANCE) {
         return element;
      }
      return (CoroutineContext) context.fold(element, new ContextFolder(1));
   }

   /** The app's context, for the password key file; set when the password assistant is made. */
   public static Context keyContext;

   /**
    * The one AES key of the saved passwords, made on first use and kept in the app's private files
    * ("password.key"); the device keystore is not used.
    */
   public static synchronized SecretKey getSecretKey() throws Exception {
      // keyContext must be set before the first call; if it is null, getFilesDir throws, and
      // decrypt turns that into a null result.
      File file = new File(keyContext.getFilesDir(), "password.key");
      // Once the file exists, its bytes are used as they are, so every later call and every later
      // run uses the same key.
      if (file.exists()) {
         return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
      }
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      // The key is 256 bits, so the file holds 32 bytes. The method is synchronized so that two
      // first callers cannot each write a different key.
      generator.init(256);
      SecretKey key = generator.generateKey();
      Files.write(file.toPath(), key.getEncoded());
      return key;
   }

   /**
    * A password as MultiClickListener stores it (Base64 of the 12-byte GCM IV followed by the
    * ciphertext) back in plain text; null when it can't be decrypted.
    */
   public static String decrypt(String stored) {
      try {
         byte[] combined = Base64.decode(stored, Base64.NO_WRAP);
         Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
         // The first 12 bytes are the IV, and the 128-bit tag sits at the end of the ciphertext.
         // For a 5-byte UTF-8 password the stored bytes number 12 + 5 + 16 = 33.
         cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(128, combined, 0, 12));
         // A wrong key, altered bytes or input shorter than 12 bytes throws here or above, and
         // every such case ends in the null return.
         return new String(cipher.doFinal(combined, 12, combined.length - 12), StandardCharsets.UTF_8);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Removes the saved tabs of a deleted profile (filesDir/sessions/<profileId>); its database,
    * preferences and photo are deleted by the profiles screen.
    */
   public static void deleteSessions(Context context, String profileId) {
      FilesKt.deleteRecursively(new File(context.getFilesDir(), "sessions/" + profileId));
   }

   /** The update check's answer that a newer version is out: a dialog whose button opens its page. */
   public static void showUpdateAvailable(Activity activity, UpdateAvailable result) {
      // The later button passes no listener, so tapping it only closes the dialog.
      updateDialog(activity, result, R.string.update_found_title, R.string.update_found_message)
         .setNegativeButton(R.string.update_later, null)
         .show();
   }

   /**
    * The quiet update check's answer that this version is no longer supported: a dialog that stays
    * until its button opens the new version's page. It is returned, so the caller shows it once.
    */
   public static AlertDialog showUpdateRequired(Activity activity, UpdateRequired result) {
      AlertDialog dialog = updateDialog(activity, result, R.string.update_required_title, R.string.update_required_message).create();
      // With cancelable off, the back key and taps outside do not close it; its only button is the
      // download one.
      dialog.setCancelable(false);
      dialog.show();
      return dialog;
   }

   private static AlertDialog.Builder updateDialog(Activity activity, UpdateAvailable result, int titleId, int messageId) {
      // The version fills the message string's format argument. For example, notes of "Bug fixes"
      // give the formatted message, a blank line, then "Bug fixes".
      String message = activity.getString(messageId, result.version);
      if (!result.notes.isEmpty()) {
         message = message + "\n\n" + result.notes;
      }
      // The download button opens result.url with a VIEW intent, in whatever app handles that
      // address.
      return new AlertDialog.Builder(activity)
         .setTitle(titleId)
         .setMessage(message)
         .setPositiveButton(R.string.update_download, (dialog, which) -> activity.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse(result.url))));
   }
}
