/*
 * Stand-in for the device's dex file (Robolectric, the host here, has none): Sugar ORM finds its
 * tables by listing the classes of the app's dex file, so this lists the classes of the app's
 * compiled class folder instead.
 */
package stubs;

import br.com.qx3.sunset.SunsetApplication;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws URISyntaxException {
        String classFile = SunsetApplication.class.getName().replace('.', '/') + ".class";
        String path = new File(SunsetApplication.class.getResource("/" + classFile).toURI()).getPath();
        File classes = new File(path.substring(0, path.length() - classFile.length()));
        List<String> names = new ArrayList<>();
        list(classes, "", names);
        return Collections.enumeration(names);
    }

    private static void list(File folder, String packageName, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                list(file, packageName + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(packageName + file.getName().substring(0, file.getName().length() - ".class".length()));
            }
        }
    }
}
