// Stand-in for EasyPermissions 1.x's AfterPermissionGranted (pub.devrel.easypermissions; Central holds only
// the androidx-based 3.0.0): marks a no-argument method that EasyPermissions.onRequestPermissionsResult runs
// once every permission asked for under this request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
