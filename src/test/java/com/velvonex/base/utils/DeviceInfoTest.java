/*
 * Starts the SDK under Robolectric and checks the base64-encoded JSON "client" header that
 * RequestFactory.getJhRequest attaches to an event-track request. The header is decoded and
 * compared field by field with what the device helpers report: the OAID and its MD5 as client id,
 * the screen size in pixels, the network type and the app id. The test then checks that the UDID
 * and clone id were written to storage. Finally it sets MetaInfo's channel to 807 and registers
 * NoTrackProvider, an empty attribution provider, and expects a freshly built header to carry an
 * empty extra field.
 */
package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.network.Url;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /** After the start (agreement, OAID), a request's client header describes this device; its ids are stored for later runs. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void requestsCarryTheDeviceAndItsKeptIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The shadowed connectivity manager reports a connected Wi-Fi network before the start, so
        // the header's net field has a known value to assert (1).
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Started before any request is built; the header built next is expected to carry the ids
        // from this start.
        GameRun.start();

        // An empty TreeMap of params is enough, because only the request's header is read and its
        // body is never checked.
        String client = RequestFactory.getJhRequest(new HttpRequest.HttpRequestBuilder().addContext(context)
                .addUrl(Url.BY_EVENT_TRACK).addParams(new TreeMap<String, Object>()).build()).header("client");
        // The header is base64 of UTF-8 JSON, so it is decoded and parsed into an object before
        // its fields are compared.
        JsonObject json = JsonParser.parseString(new String(Base64.decode(client), StandardCharsets.UTF_8)).getAsJsonObject();
        String[] oaid = new String[1];
        // The callback writes into a one-element array because the anonymous class can only write
        // through an effectively final reference; the assertions below expect the callback to have
        // run before getOAID returns.
        DeviceInfo.getOAID(context, new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String s) {
                oaid[0] = s;
            }

            @Override
            public void onOAIDGetError(Exception e) {
                // An OAID failure fails the test instead of leaving oaid[0] null.
                throw new AssertionError(e);
            }
        });
        assertEquals(oaid[0], json.get("oaid").getAsString());
        // clientid is expected to be the MD5 of that same OAID.
        assertEquals(MD5Util.md5(oaid[0]), json.get("clientid").getAsString());
        // 360dp by 640dp at xxhdpi, a density of 3, gives 1080 by 1920 pixels, joined with a bar.
        assertEquals("1080|1920", json.get("screensize").getAsString());
        assertEquals(1, json.get("net").getAsInt());
        assertEquals("1001", json.get("appid").getAsString());

        // Kept for the next run: the UDID (with its check digit) in the preferences, the clone id in its file.
        String udid = json.get("udid").getAsString();
        assertEquals(udid, UDIDUtil.getInternalStorageUd(context));
        // The 33rd character is a decimal check digit over the first 32; subtracting '0' turns the
        // char into its int value, e.g. '7' becomes 7.
        assertEquals(UDIDUtil.checkDigit(udid.substring(0, 32)), udid.charAt(32) - '0');
        // The adid field must equal the whole content of cloneId.log in the app's files dir, read
        // as UTF-8.
        assertEquals(json.get("adid").getAsString(),
                new String(Files.readAllBytes(new File(context.getFilesDir(), "cloneId.log").toPath()), StandardCharsets.UTF_8));

        // Huawei channel 807 on an install that AppGallery has no attribution row for: extra is empty.
        Robolectric.setupContentProvider(NoTrackProvider.class, "com.huawei.appmarket.commondata");
        // channelId is a static field of MetaInfo and is set by reflection, so the next header is
        // built for channel 807.
        Field channel = MetaInfo.class.getDeclaredField("channelId");
        channel.setAccessible(true);
        channel.set(null, "807");
        // A second request is built after the change, so its header reflects both channel 807 and
        // the empty provider.
        client = RequestFactory.getJhRequest(new HttpRequest.HttpRequestBuilder().addContext(context)
                .addUrl(Url.BY_EVENT_TRACK).addParams(new TreeMap<String, Object>()).build()).header("client");
        json = JsonParser.parseString(new String(Base64.decode(client), StandardCharsets.UTF_8)).getAsJsonObject();
        // An empty extra value is compared as the base64 encoding of zero bytes rather than as a
        // literal.
        assertEquals(Base64.encode(new byte[0]), json.get("extra").getAsString());
    }

    /** AppGallery's attribution table with no row for this package. */
    public static class NoTrackProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; it has nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the attribution table's columns with no rows, which is what "no row
            // for this package" depends on.
            return new MatrixCursor(new String[]{"id", "enter_time", "download_time", "source", "track_id"});
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are not exercised by the test, so they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
