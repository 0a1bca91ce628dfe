/*
 * Shows one company's options screen. It fetches that company's details as JSON on a background
 * task and builds a row for each non-empty field. The rows appear in a RecyclerView whose adapter
 * calls back into callNumber, message, browsePage or browseHtml. The options list is one object
 * shared with the adapter: onCreate creates both before the task starts, and the task refills the
 * list on the UI thread and then notifies the adapter. A second task downloads the header image,
 * and the parsed company name in title becomes the screen name passed to WebActivity.
 */
package com.daltavik.bookingtool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyActivity extends Activity {
    /**
     * Empty until a response with a company_name arrives, so pages opened before that get an empty
     * name extra.
     */
    String title = "";
    boolean fromLaunch = false;
    /**
     * The adapter's click handler compares a row's actionID against these fields to choose which
     * method of this activity the row calls.
     */
    int BOOKING_ACTION_ID = 1;
    int INSTRUCTIONS_ACTION_ID = 2;
    int CALL_ACTION_ID = 3;
    int MESSAGE_ACTION_ID = 4;
    int HOME_PAGE_ACTION_ID = 5;
    int ABOUT_US_ACTION_ID = 6;
    int PRICES_ACTION_ID = 6;
    int SCHEDULE_ACTION_ID = 6;

    /**
     * Kept in a field rather than a local, so a later JsonTask run can disconnect whatever
     * connection an earlier run left behind.
     */
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    ImageView imageView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The adapter holds this same list object, so changes made here show up once
     * notifyDataSetChanged is called.
     */
    ArrayList<Options> options;
    public RecyclerView optionsList;
    private RecyclerView.Adapter optionsListAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private TextView titleTextView;
    /**
     * Request code passed with the CALL_PHONE runtime permission request in callNumber.
     */
    static int PERMISSION_REQUEST_CALL_PHONE = 1001;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);



        // The list must exist before the adapter is built, because the adapter keeps this
        // reference rather than a copy.
        options = new ArrayList<>();
        optionsList = findViewById(R.id.recyclerView);
        optionsListAdapter = new CompanyOptionListingAdapter(options, CompanyActivity.this);
        // use a linear layout manager
        optionsList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        optionsList.setLayoutManager(layoutManager);
        optionsList.setAdapter(optionsListAdapter);

        // Used for the server address below and for the companyID check in onBackPressed.
        preferences = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE);
        editor = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE).edit();


        imageView = findViewById(R.id.imageView);
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The company is fixed at companyID=15. The api parameter is the device's ANDROID_ID.
        // ranString is 35 random characters, different on every launch. The server's base address
        // can be set in the preferences under "serverAddress".
        String url = preferences.getString("serverAddress", "https://www.bookingtool.example/bookingtool_mobile_app/") + "getcompanydetails.php?companyID=15&api="+androidID+"&ranString=" + Functions.genrateAlphaNumeric(35);
        // The download runs off the UI thread, and the result is parsed in onPostExecute on the UI
        // thread.
        new CompanyActivity.JsonTask().execute(url);
        ImageButton menuButton = findViewById(R.id.settingImageButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * On API 23 and above a denied CALL_PHONE permission only triggers the permission prompt and
     * no call is placed, so the user has to tap again once it is granted. Older versions grant the
     * permission at install and call straight away.
     */
    public void callNumber(String phone) {
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
            if (CompanyActivity.this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL_PHONE);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Opens the messaging app at an sms: address for the number, so the user still sends the
     * message there.
     */
    public void message(String phone) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        startActivity(smsIntent);
    }

    /**
     * browseHtml passes raw HTML and browsePage passes a URL, both under request code 101 with the
     * current title as the name.
     */
    public void browseHtml(String html) {
        Intent intent = new Intent(CompanyActivity.this, WebActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("name", title);
        startActivityForResult(intent, 101);
    }
    public void browsePage(String url) {
        Intent intent = new Intent(CompanyActivity.this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        startActivityForResult(intent, 101);
    }

    /**
     * The request code is not checked, so any child returning result code 2 also closes this
     * screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            finish();
        }
    }

    /**
     * When a companyID is stored, the screen finishes with result code 3 for its caller instead of
     * the default back handling.
     */
    public void onBackPressed() {
        if (preferences.contains("companyID")) {
            setResult(3);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Returns null when the open or decode fails; onPostExecute then sets a null bitmap, which
         * leaves the view without an image.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    private class JsonTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // instanceof is false for null, so this disconnects only a connection left in the
            // field by an earlier run.
            if (connection instanceof HttpURLConnection) {
                connection.disconnect();
            }
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                // Stored in the shared field so the finally block can close it on both the success
                // path and the failure path.
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // Each line gets its newline back, since readLine strips it, and each line is also
                // logged.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line+"\n");
                    Log.d("Response: ", "> " + line);
                }

                // The finally block still runs after this return, so the connection is closed
                // before the text reaches onPostExecute.
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after an exception, so onPostExecute receives null when the download
            // fails.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("companydetails");

                // Cleared before refilling, so a repeated run replaces the rows instead of
                // appending duplicates.
                options.clear();


                // Only the first element of companydetails is used; an empty array leaves the list
                // cleared.
                if (jsonArray.length() > 0) {
                    JSONObject json = jsonArray.getJSONObject(0);

                    if (!Functions.isNull(json.getString("company_name")))
                        title = json.getString("company_name");
                    // getString throws JSONException for a missing key. Parsing stops there, and
                    // the later options are skipped.
                    if (!Functions.isNull(json.getString("image_header"))) {
                        new CompanyActivity.DownloadImageTask(imageView).execute(json.getString("image_header"));
                    }
                    // Rows are added in a fixed order: booking, instructions, call, text, home
                    // page, about us. Each Options holds the field value, a drawable name the
                    // adapter resolves with getIdentifier, a label, and an action ID.
                    if (!Functions.isNull(json.getString("booking_tool")))
                        options.add(new Options(json.getString("booking_tool"), "booknow", "BOOK NOW", BOOKING_ACTION_ID));
                    if (!Functions.isNull(json.getString("instructions")))
                        options.add(new Options(json.getString("instructions"), "instructions", "INSTRUCTIONS", INSTRUCTIONS_ACTION_ID));
                    if (!Functions.isNull(json.getString("phone_number")))
                        options.add(new Options(json.getString("phone_number"), "call", "CALL", CALL_ACTION_ID));
                    // The text_message value becomes the number that message() puts into the sms:
                    // address.
                    if (!Functions.isNull(json.getString("text_message")))
                        options.add(new Options(json.getString("text_message"), "messages", "TEXT MESSAGE", MESSAGE_ACTION_ID));
                    if (!Functions.isNull(json.getString("home_page")))
                        options.add(new Options(json.getString("home_page"), "homepage", "HOME PAGE", HOME_PAGE_ACTION_ID));
                    // About us reuses the instructions icon but carries its own action ID, so the
                    // adapter opens it with browseHtml.
                    if (!Functions.isNull(json.getString("about_us")))
                        options.add(new Options(json.getString("about_us"), "instructions", "ABOUT US", ABOUT_US_ACTION_ID));
                }
            } catch (JSONException e) {
                // A null result from a failed download also ends up in this catch or the next one,
                // leaving the list cleared.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // A missing key stops the parse with part of the list refilled, so the adapter is
                // told of whatever the list now holds.
                optionsListAdapter.notifyDataSetChanged();
            }
        }
    }

}
