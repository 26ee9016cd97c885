// Stand-in for EasyPermissions 1.x (pub.devrel.easypermissions; Central holds only the androidx-based 3.0.0,
// which lacks the platform-Fragment form the app needs): checks permissions with Android, asks Android for
// the missing ones (after a rationale dialog when Android says one should be shown), and hands the answer
// to PermissionCallbacks and to the receivers' @AfterPermissionGranted methods. Written from the app's callers.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does what EasyPermissions 1.x does when checking, requesting and answering permissions, but
 * shows the rationale as a plain AlertDialog.
 */
public class EasyPermissions {
    private static final String TAG = "EasyPermissions";

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * EasyPermissions 1.x first checks hasPermissions and, when every permission is already held,
     * answers the caller itself without asking Android; this stub skips that check and shows the
     * rationale or asks Android anyway.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        requestAfterRationale(activity, activity, showRationale, rationale, requestCode, perms, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        });
    }

    /**
     * This form also skips the hasPermissions check that EasyPermissions 1.x makes before asking.
     */
    public static void requestPermissions(final Fragment fragment, String rationale,
                                          final int requestCode, final String... perms) {
        boolean showRationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : perms) {
                showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
            }
        }
        requestAfterRationale(fragment.getActivity(), fragment, showRationale, rationale, requestCode, perms,
                new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            fragment.requestPermissions(perms, requestCode);
                        } else {
                            // Before Android 6 every manifest permission is granted at install.
                            int[] results = new int[perms.length];
                            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                            fragment.onRequestPermissionsResult(requestCode, perms, results);
                        }
                    }
                });
    }

    /**
     * Sorts the answer into granted and denied names, calls the PermissionCallbacks of each
     * receiver, and runs their @AfterPermissionGranted(requestCode) methods when all were granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void requestAfterRationale(Activity activity, final Object host, boolean showRationale,
                                              String rationale, final int requestCode, final String[] perms,
                                              final Runnable request) {
        if (!showRationale || activity == null) {
            request.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // The receiver's own classes only, not the framework classes above them.
        for (Class<?> type = receiver.getClass(); type != null && !type.getName().startsWith("android.")
                && !type.getName().startsWith("java."); type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length > 0) {
                    throw new RuntimeException("@AfterPermissionGranted method " + method.getName()
                            + " must take no arguments");
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot run " + method.getName(), e);
                } catch (InvocationTargetException e) {
                    // A failure inside the annotated method is rethrown here as a
                    // RuntimeException, whereas EasyPermissions 1.x only logs it.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
