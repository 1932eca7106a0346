/*
 * Validates a user's login in the background and reports the usable accounts to a callback.
 * `getBaseUrl` builds a signed request from the stored portal URL, a millisecond timestamp, an MD5
 * token over the app's signing certificate, the package name and the credentials. `getAllPortals`
 * then decodes the XOR-masked Base64 reply into portal entries, or a single entry for the user's
 * custom URL. `doInBackground` checks each entry with `validateXcUser` or `validateM3uPortal`.
 * `onPostExecute` turns the survivors into cloned `UserAccountModel`s for the handler. `init` must
 * run before `execute`, and `getBaseUrl` must run before `getAllPortals`, because it sets the
 * shared XOR key.
 */
package com.gardario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Represents an asynchronous login validation task
 */

public class InfaValidateLoginTask extends AsyncTask<Void, Void, ArrayList<InfaPortalDataObj>> {

    /**
     * Receives the outcome in `onPostExecute`: either `onLoginSuccess` with the account list, or
     * `onLoginFailed` with a user-facing message.
     */
    private LoginTaskResponse responseHandler;
    private Context context;
    private String username, password;
    /**
     * Supplies the credentials and `customUrl`, is written to by `validateXcUser` (`userInfo`),
     * and is the template cloned for every valid portal.
     */
    UserAccountModel userModel;

    /**
     * Holds the request timestamp as a decimal string; `getBaseUrl` sets it and `getAllPortals`
     * reuses it as the key that unmasks the server reply.
     */
    private String shift;

    /**
     * Pairs character i of `str` with key character i mod key length; with a 2-character key, a
     * 3-character input uses key indexes 0, 1, 0. Applying it twice with the same key returns the
     * input, so one method masks and unmasks.
     */
    public static String xorWithKey(String str, String shift) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            output.append((char) (str.charAt(i) ^ shift.charAt(i % shift.length())));
        }
        return output.toString();
    }

    /**
     * Only copies references, so later edits to `userModel`'s fields are seen by this task, and
     * `userModel.userInfo` set here is visible to the caller.
     */
    public void init(Context contx, LoginTaskResponse resHandle, UserAccountModel userModel) {
        responseHandler = resHandle;
        this.username = userModel.username;
        this.password = userModel.password;
        this.context = contx;
        this.userModel = userModel;
    }

    /**
     * Falls back to the built-in portal address when no `portal_url` preference exists and appends
     * the `geturlarr` action plus the signed parameters.
     */
    private URL getBaseUrl() throws Exception {

        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("portal_url", "https://portal.example/panels/clients/client/implayer/v2.8/api/");
        baseUrl += "?action=geturlarr";
        // One timestamp feeds the token, the `ts` parameter and the reply key, so the server can
        // rebuild the token and mask its answer with the same value.
        long currTimeStmp = System.currentTimeMillis();

        shift = String.valueOf(currTimeStmp);

        baseUrl += "&tk=" + generateToken(currTimeStmp, context);
        baseUrl += "&ts=" + String.valueOf(currTimeStmp);
        baseUrl += "&pkg=" + context.getPackageName();
        // `String.valueOf` turns a null username or password into the text "null" rather than
        // throwing, and `URLEncoder` escapes characters such as `&` or spaces.
        baseUrl += "&un=" + URLEncoder.encode(String.valueOf(username), "UTF-8");
        baseUrl += "&pw=" + URLEncoder.encode(String.valueOf(password), "UTF-8");
        URL url = new URL(baseUrl);

        return url;
    }

    /**
     * Returns an empty list when `status` is false or the `message` array can't be read; network,
     * Base64 or JSON failures before that point propagate to `doInBackground`.
     */
    private ArrayList<InfaPortalDataObj> getAllPortals(URL baseUrl) throws Exception {

        ArrayList<InfaPortalDataObj> portalUrlArr = new ArrayList<>();

        HttpURLConnection conn = (HttpURLConnection) baseUrl.openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.connect();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder builder = new StringBuilder();
        // Lines are rejoined with newline separators before the whole body is decoded as a single
        // Base64 text.
        String lineEnd = "\n";
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append(lineEnd);
        }
        reader.close();
        conn.disconnect();
        String encoded = builder.toString();
        // Reverses the server's masking in three steps: Base64 to bytes, bytes to UTF-8 text, then
        // XOR with the timestamp string from `getBaseUrl`.
        String decoded = xorWithKey(new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8), shift);
        JSONTokener tokener = new JSONTokener(decoded);
        JSONObject resJsonObj = new JSONObject(tokener);

        // `getBoolean` throws if `status` is absent, which sends the whole login into the
        // crash-logging path of `doInBackground`.
        boolean isLoginValid = resJsonObj.getBoolean("status");
        if (isLoginValid) {

            try {

                JSONArray array = resJsonObj.getJSONArray("message");

                // Without a custom URL, every entry of the server's `message` array becomes a
                // candidate portal.
                if (userModel.customUrl == null) {
                    for (int i = 0; i < array.length(); i++) {

                        try {
                            JSONObject resDataObj = array.getJSONObject(i);
                            InfaPortalDataObj portalDataObj = new InfaPortalDataObj();

                            String portalType = resDataObj.getString("portal_type");
                            // For "xc" entries only `baseUrl` is needed; "m3u" entries also carry
                            // the playlist, EPG and the rules that `validateM3uPortal` applies.
                            if (portalType.equalsIgnoreCase("xc")) {
                                portalDataObj.xcPortalUrl = new URL(resDataObj.getString("baseUrl"));
                                portalDataObj.accountType = "xc";
                            } else if (portalType.equalsIgnoreCase("m3u")) {
                                portalDataObj.accountType = "m3u";
                                portalDataObj.xcPortalUrl = new URL(resDataObj.getString("baseUrl"));
                                portalDataObj.m3uUrl = new URL(resDataObj.getString("m3u_url"));
                                portalDataObj.m3uEpgUrl = new URL(resDataObj.getString("m3u_epg_url"));
                                portalDataObj.validContentType = resDataObj.getString("valid_content_type");
                                portalDataObj.validContentLenghtCheck = resDataObj.getBoolean("valid_content_lenght_check");
                                portalDataObj.requestMethod = resDataObj.getString("request_method");
                            }

                            portalUrlArr.add(portalDataObj);
                        } catch (Exception exception) {
                            continue;
                        }
                    }
                } else {
                    // A custom url replaces the portal list from the server
                    InfaPortalDataObj portalDataObj = new InfaPortalDataObj();
                    // The custom URL is always treated as an xc portal, and the server's list is
                    // ignored apart from its `status` flag.
                    portalDataObj.xcPortalUrl = new URL(userModel.customUrl);
                    portalDataObj.accountType = "xc";
                    portalUrlArr.add(portalDataObj);
                }

            } catch (Exception ignored) {
            }
        }

        return portalUrlArr;
    }

    /**
     * Accepts the playlist only on HTTP 200 with a Content-Type starting with the server-given
     * prefix, and, when the entry asks for it, a positive Content-Length. The request method also
     * comes from the server entry.
     */
    private boolean validateM3uPortal(InfaPortalDataObj portalDataObj) throws IOException {

        URL url = portalDataObj.m3uUrl;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(portalDataObj.requestMethod);
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);

        // `getResponseCode` is what actually opens the connection and sends the request.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String contentLenght = conn.getHeaderField("Content-Length");
            String contType = conn.getHeaderField("Content-Type");

            if (!contType.startsWith(portalDataObj.validContentType)) {
                conn.disconnect();
                return false;
            }

            if (portalDataObj.validContentLenghtCheck) {
                // Check content len only if enabled
                if (Integer.valueOf(contentLenght) <= 0) {
                    conn.disconnect();
                    return false;
                }
            }

            conn.disconnect();
            return true;
        }

        conn.disconnect();
        return false;
    }

    private boolean validateXcUser(InfaPortalDataObj portalDataObj) {
        HttpURLConnection httpConn = null;
        try {
            // Appends `/player_api.php` to the portal URL and sends the credentials URL-encoded as
            // query parameters.
            URL requestUrl = new URL(portalDataObj.xcPortalUrl + "/player_api.php?username="
                    + URLEncoder.encode(String.valueOf(username), "UTF-8") + "&password="
                    + URLEncoder.encode(String.valueOf(password), "UTF-8"));
            httpConn = (HttpURLConnection) requestUrl.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(10000);

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder response = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();

                JSONObject resObj = new JSONObject(response.toString());

                if (resObj.has("user_info")) {
                    JSONObject accInfo = resObj.getJSONObject("user_info");
                    // Success needs `auth` equal to "1" and a `status` of "Active" in any case.
                    // The account info is stored on the shared `userModel`, so every clone made
                    // later in `onPostExecute` carries the last successful portal's info.
                    if (accInfo.getString("auth").equals("1") && accInfo.getString("status").equalsIgnoreCase("Active")) {
                        userModel.userInfo = accInfo;
                        return true;
                    } else
                        return false;
                } else
                    // user_info attributes not available
                    return false;
            } else {
                // A non-200 reply has its error body read and discarded; control then reaches the
                // final return false.
                StringBuilder response = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early returns, so each connection is closed once.
            if (httpConn != null)
                httpConn.disconnect();
        }

        return false;
    }

    /**
     * Returns null when the portal request fails or yields no portals, and a possibly empty list
     * when portals exist. `onPostExecute` maps the first to a connection message and the second to
     * a bad-credentials message.
     */
    @Override
    protected ArrayList<InfaPortalDataObj> doInBackground(Void... voids) {
        ArrayList<InfaPortalDataObj> validPortalUrlArr = new ArrayList<>();

        ArrayList<InfaPortalDataObj> portalDataArray;

        try {
            URL baseUrl = getBaseUrl();
            portalDataArray = getAllPortals(baseUrl);

            // A `status` of false also produces an empty portal list, so it reaches the handler as
            // the connection-failure message, not the bad-credentials one.
            if (portalDataArray.isEmpty())
                return null;

        } catch (Exception e) {
            InfaApplication.infaLogCrash(context);
            return null;
        }

        // Portals are checked one after another, each with up to a 5 s connect timeout and a 10 s
        // read timeout, so the total time grows with the list.
        for (InfaPortalDataObj currentCheckPortal : portalDataArray) {

            if (currentCheckPortal.accountType.equalsIgnoreCase("xc")) {
                try {
                    boolean res = validateXcUser(currentCheckPortal);
                    if (res) {
                        validPortalUrlArr.add(currentCheckPortal);
                    }
                } catch (Exception exception) {
                    continue;
                }
            } else if (currentCheckPortal.accountType.equalsIgnoreCase("m3u")) {
                try {
                    boolean res = validateM3uPortal(currentCheckPortal);
                    if (res) {
                        validPortalUrlArr.add(currentCheckPortal);
                    }
                } catch (Exception exception) {
                    continue;
                }
            }

        }

        return validPortalUrlArr;

    }

    /**
     * Runs on the main thread, so the handler callbacks can touch UI directly.
     */
    @Override
    protected void onPostExecute(ArrayList<InfaPortalDataObj> validAccountsArr) {
        if (validAccountsArr != null && validAccountsArr.size() > 0) {

            ArrayList<UserAccountModel>  validUserModels = new ArrayList<>();

            for (InfaPortalDataObj currentAccount : validAccountsArr) {

                UserAccountModel tmpUserModel;

                try {
                    // Each valid portal gets its own copy, so setting `url` or `accountType` on
                    // one result leaves the others and the original model unchanged.
                    tmpUserModel = (UserAccountModel) userModel.clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException("Object Clone exception");
                }

                if (currentAccount.accountType.equalsIgnoreCase("xc")) {
                    tmpUserModel.accountType = "xc";
                    tmpUserModel.url = currentAccount.xcPortalUrl.toString();
                    // With a custom URL the list holds that URL's single portal, so `customUrl` is
                    // rewritten from the parsed `URL`'s string form.
                    if (userModel.customUrl != null)
                        tmpUserModel.customUrl = currentAccount.xcPortalUrl.toString();
                    validUserModels.add(tmpUserModel);
                } else if (currentAccount.accountType.equalsIgnoreCase("m3u")) {

                    tmpUserModel.accountType = "m3u";
                    tmpUserModel.url = currentAccount.xcPortalUrl.toString();
                    tmpUserModel.m3uUrl = currentAccount.m3uUrl.toString();
                    tmpUserModel.m3uEpgUrl = currentAccount.m3uEpgUrl.toString();
                    validUserModels.add(tmpUserModel);
                }

            }

            responseHandler.onLoginSuccess(validUserModels);
        } else if (validAccountsArr == null) {
            responseHandler.onLoginFailed("Could not get response from server. please check your connection and try again");

        } else {
            responseHandler.onLoginFailed("Please Check Your Username/Password And Try Again!");

        }
    }

    /**
     * Builds a DES key from the signing certificate's bytes when exactly one signature is present;
     * otherwise it falls back to the bytes of "NotAuth". `DESKeySpec` reads only the first 8
     * bytes.
     */
    private SecretKey generateKey(Context ctx) throws NoSuchAlgorithmException,
            InvalidKeySpecException, PackageManager.NameNotFoundException, InvalidKeyException {
        PackageManager pm = ctx.getPackageManager();
        @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
        byte[] message = "NotAuth".getBytes();
        if (packageInfo.signatures.length == 1) {
            message = packageInfo.signatures[0].toByteArray();
        }
        DESKeySpec desKeySpec = new DESKeySpec(message);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(desKeySpec);
        return key;
    }

    /**
     * The same certificate-or-fallback bytes are turned into uppercase hex, then the decimal
     * timestamp is hashed after them. The MD5 digest is returned as 32 uppercase hex characters,
     * which the server can recompute from `ts` and its copy of the signature.
     */
    private String generateToken(long timestamp, Context context) throws Exception {

        PackageManager pm = context.getPackageManager();
        @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        byte[] pkgSignature = "NotAuth".getBytes();
        if (packageInfo.signatures.length == 1) {
            pkgSignature = packageInfo.signatures[0].toByteArray();
        }

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytesToHex(pkgSignature).getBytes("UTF-8"));
        md.update(String.valueOf(timestamp).getBytes("UTF-8"));
        byte[] md5Hash = md.digest();

        String hash = bytesToHex(md5Hash);
        return hash;
    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first. For example, (byte)0xFF is -1, `& 0xFF`
     * makes it 255, 255 >>> 4 = 15 gives 'F' and 255 & 0x0F = 15 gives 'F', so {0x0A, 0xFF}
     * becomes "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Without the mask, a negative byte would stay negative as an int and `>>> 4` would
            // produce an index far outside the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String decryptMsg(byte[] cipherText, SecretKey secret) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        /* Decrypt DES-encrypted bytes with the given key. */
        Cipher cipher = Cipher.getInstance("DES");
        // The transformation "DES" leaves mode and padding to the provider's default, so the bytes
        // must have been encrypted with the same defaults and key, for example one from
        // `generateKey`.
        cipher.init(Cipher.DECRYPT_MODE, secret);
        byte[] plainTextPwdBytes = cipher.doFinal(cipherText);
        // The plaintext is interpreted as UTF-8; `BadPaddingException` from `doFinal` usually
        // signals a wrong key or corrupted input.
        return new String(plainTextPwdBytes, "UTF-8");
    }


}
