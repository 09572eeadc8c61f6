/*
 * Checks one word against a remote words service and reports the outcome through the
 * IWordsApiCallback given at construction. checkWord first signals onCheckWord. When the device
 * reports no connection, it accepts the word at once. Otherwise it posts a JSON body to the URL
 * from Settings through a DataConn task, whose onPostExecute turns DataConn's null or error-string
 * result, or the parsed reply, into one of the integer codes declared here.
 */
package com.talrator.common.wordsapi;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;

public class WordsApi {

    private IWordsApiCallback callback;

    /**
     * Result codes handed to onCheckWordResultReceived; 0 means the word was accepted.
     */
    public static final int SUCCESS_CODE = 0;
	public static final int ERROR_CODE_INCORRECT_JSON = 1;
    public static final int ERROR_CODE_WORD_NOT_VALID = 2;
    public static final int ERROR_CODE_WORDS_NOT_LOADED = 3;
    public static final int ERROR_CODE_SERVER_NOT_AVAILABLE = 4;
	public static final int ERROR_CODE_UNAUTHORIZED = 5;

    public WordsApi(IWordsApiCallback callback) {
        this.callback = callback;
    }

    private String[] allWords;


    public void checkWord(final Activity activity, String word) {
        final Context ctx = activity.getApplicationContext();

        callback.onCheckWord();

        // Without a connection every word is accepted
        if (!MyPhoneInfo.hasInternetConnection(ctx) &&
                !MyPhoneInfo.hasFastInternetConnection(ctx)) {
            callback.onCheckWordResultReceived(SUCCESS_CODE, "Word valid");
        // try online
        } else {

            try {
                // Overriding onPostExecute on an anonymous DataConn is how the reply comes back:
                // AsyncTask calls it on the UI thread with doInBackground's return value.
                DataConn dc = new DataConn() {
                    protected void onPostExecute(String result) {
                        // A null result means the request itself failed
                        if (result == null || result.equals(DataConn.SERVER_NOT_AVAILABLE)) {
                            callback.onCheckWordResultReceived(ERROR_CODE_SERVER_NOT_AVAILABLE, "Server not available");
						} else if (result.equals(DataConn.UNAUTHORIZED_401)) {
							callback.onCheckWordResultReceived(ERROR_CODE_UNAUTHORIZED, "Unauthorized");
						} else {
                            Gson gson = new Gson();
                            // Any other string is the server's JSON as re-serialised by DataConn,
                            // so it is mapped onto WordsApiSingleResult and its validity decides
                            // between success and not valid.
                            WordsApiSingleResult war = gson.fromJson(result, WordsApiSingleResult.class);
                            Log.i("MySDK WordsAPI", war.toString());
                            if (war.isValid()) {
                                callback.onCheckWordResultReceived(SUCCESS_CODE, "Word valid");
                            } else {
                                callback.onCheckWordResultReceived(ERROR_CODE_WORD_NOT_VALID, "Word not valid");
                            }
                        }
                    }
                };

                JsonObject request = new JsonObject();
                request.addProperty("word", word);
                String json = request.toString();

                // DataConn reads its arguments in this order: request body, URL, then "true" to
                // send a POST.
                dc.execute(json, Settings.Instance.getWordsApiCheckWordURL(), "true");

            } catch (Exception ex) {
                ExceptionHandler.HandleException(WordsApi.class.getName(), "checkWord", ex, true);
                // Any exception while building or starting the request is reported as incorrect
                // JSON.
                callback.onCheckWordResultReceived(ERROR_CODE_INCORRECT_JSON, "Incorrect JSON");
            }
        }
    }


}
