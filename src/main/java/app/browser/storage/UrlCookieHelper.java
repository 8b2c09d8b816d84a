package app.browser.storage;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import app.coroutine.ContextFolder;
import app.coroutine.CoroutineContext;
import app.coroutine.EmptyContext;

import java.io.File;
import java.nio.file.Files;

/** Static helpers shared by the screens and the storage code. */
public final class UrlCookieHelper {
   private UrlCookieHelper() {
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
         parcel.setDataPosition(0);
         return parcel.readBundle(UrlCookieHelper.class.getClassLoader());
      } catch (Exception e) {
         return null;
      } finally {
         parcel.recycle();
      }
   }

   /** element + context: context's elements are folded into element, a same key replacing it. */
   public static CoroutineContext plusContext(CoroutineContext element, CoroutineContext context) {
      if (context == EmptyContext.INSTANCE) {
         return element;
      }
      return (CoroutineContext) context.fold(element, new ContextFolder(1));
   }

   /** The app's context, for the password key file; set when the password assistant is made. */
   public static android.content.Context keyContext;

   /**
    * The one AES key of the saved passwords, made on first use and kept in the app's private files
    * ("password.key"); the device keystore is not used.
    */
   public static synchronized javax.crypto.SecretKey getSecretKey() throws Exception {
      File file = new File(keyContext.getFilesDir(), "password.key");
      if (file.exists()) {
         return new javax.crypto.spec.SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
      }
      javax.crypto.KeyGenerator generator = javax.crypto.KeyGenerator.getInstance("AES");
      generator.init(256);
      javax.crypto.SecretKey key = generator.generateKey();
      Files.write(file.toPath(), key.getEncoded());
      return key;
   }

   /**
    * A password as MultiClickListener stores it (Base64 of the 12-byte GCM IV followed by the
    * ciphertext) back in plain text; null when it can't be decrypted.
    */
   public static String decrypt(String stored) {
      try {
         byte[] combined = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
         javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
         cipher.init(javax.crypto.Cipher.DECRYPT_MODE, getSecretKey(), new javax.crypto.spec.GCMParameterSpec(128, combined, 0, 12));
         return new String(cipher.doFinal(combined, 12, combined.length - 12), java.nio.charset.StandardCharsets.UTF_8);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Removes the saved tabs of a deleted profile (filesDir/sessions/<profileId>); its database,
    * preferences and photo are deleted by the profiles screen.
    */
   public static void clear(android.content.Context context, String profileId) {
      kotlin.io.FilesKt.deleteRecursively(new File(context.getFilesDir(), "sessions/" + profileId));
   }

   /** The update check's answer that a newer version is out: a dialog whose button opens its page. */
   public static void showResult(android.app.Activity activity, app.browser.results.Success result) {
      updateDialog(activity, result, com.ixtavan.browser.R.string.update_found_title, com.ixtavan.browser.R.string.update_found_message)
         .setNegativeButton(com.ixtavan.browser.R.string.update_later, null)
         .show();
   }

   /**
    * The quiet update check's answer that this version is no longer supported: a dialog that stays
    * until its button opens the new version's page. It is returned, so the caller shows it once.
    */
   public static androidx.appcompat.app.AlertDialog showErrorDialog(android.app.Activity activity, app.browser.results.FailedResult result) {
      androidx.appcompat.app.AlertDialog dialog = updateDialog(activity, result, com.ixtavan.browser.R.string.update_required_title, com.ixtavan.browser.R.string.update_required_message).create();
      dialog.setCancelable(false);
      dialog.show();
      return dialog;
   }

   private static androidx.appcompat.app.AlertDialog.Builder updateDialog(android.app.Activity activity, app.browser.results.Success result, int titleId, int messageId) {
      String message = activity.getString(messageId, result.version);
      if (!result.notes.isEmpty()) {
         message = message + "\n\n" + result.notes;
      }
      return new androidx.appcompat.app.AlertDialog.Builder(activity)
         .setTitle(titleId)
         .setMessage(message)
         .setPositiveButton(com.ixtavan.browser.R.string.update_download, (dialog, which) -> activity.startActivity(
            new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(result.url))));
   }
}
