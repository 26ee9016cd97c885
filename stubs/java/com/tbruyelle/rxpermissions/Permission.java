// Stand-in for RxPermissions 0.7/0.8's Permission (com.tbruyelle.rxpermissions, served by no registry):
// one permission's answer.
package com.tbruyelle.rxpermissions;

/**
 * One permission's answer: its name, whether granted, and whether a rationale should be shown.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
