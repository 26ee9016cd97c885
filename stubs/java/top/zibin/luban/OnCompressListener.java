// Stand-in for Luban 1.x's OnCompressListener (top.zibin.luban, served by no registry).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
