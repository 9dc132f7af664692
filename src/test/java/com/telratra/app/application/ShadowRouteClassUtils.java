/*
 * Replaces the routing library's ClassUtils lookup under Robolectric. It lists the classes that
 * sit directly in a package by walking every class path root that holds the package's directory.
 * Roots may be plain directories or jar files. The result is a set of fully qualified class names.
 */
package com.telratra.app.application;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Test support: on a device ARouter finds its generated route tables by scanning the app's dex
 * files; on the JVM there are none, so this lists the classes of that package on the class path.
 * Use with @Config(instrumentedPackages = "com.alibaba.android.arouter.utils",
 * shadows = ShadowRouteClassUtils.class).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteClassUtils {

    /**
     * Context is not used. Every root found for the package is merged into one set, and a name
     * that appears under several roots is kept once.
     */
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // getResources returns every class path entry that contains the directory, so a package
        // split across build output and jars is fully listed.
        Enumeration<URL> urls = ShadowRouteClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files;
                try {
                    // listFiles returns null when the URL is not a readable directory; the loop
                    // below then iterates an empty array.
                    files = new File(url.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        // Drops the six characters of ".class": for package "a.b", the file
                        // "Root$1.class" gives "a.b.Root$1". Nested classes are therefore
                        // included.
                        names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // try-with-resources closes the jar once its entries are read.
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // Keeps only direct members: with path "a/b", "a/b/D.class" has no further
                        // slash after index 4 and becomes "a.b.D", while "a/b/c/D.class" has one
                        // at index 5 and is skipped.
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        // URLs with any other protocol add nothing, and an empty set comes back when the package
        // is found nowhere.
        return names;
    }
}
