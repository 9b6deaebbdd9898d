package org.dalreza.common.helper;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reflection helper: finds the classes of a package on the class path.
 */
public class RefReflectionHelper {

	private static RefReflectionHelper instance = null;

	private RefReflectionHelper() {
	}

	public static synchronized RefReflectionHelper getInstance() {
		if (instance == null) {
			instance = new RefReflectionHelper();
		}
		return instance;
	}

	/**
	 * The classes of a package, found in the folders and jars of the class path.
	 * @param packageName the package name, i.e. org.dalreza.common.message
	 * @return the classes directly in the package
	 * @throws IOException if the class path can not be read
	 * @throws ClassNotFoundException if a found class can not be loaded
	 */
	public Class<?>[] getClasses(String packageName) throws IOException, ClassNotFoundException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		String path = packageName.replace('.', '/');
		Vector<Class<?>> classes = new Vector<Class<?>>();

		Enumeration<URL> resources = classLoader.getResources(path);
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			if (resource.getProtocol().equals("jar")) {
				JarFile jar = ((JarURLConnection) resource.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String entryName = entries.nextElement().getName();
					if (entryName.startsWith(path + "/") && entryName.endsWith(".class")
							&& entryName.indexOf('/', path.length() + 1) < 0) {
						addClass(classes, classLoader, entryName.substring(0, entryName.length() - 6).replace('/', '.'));
					}
				}
			} else {
				File folder = new File(URI.create(resource.toString()));
				String[] fileNames = folder.list();
				if (fileNames == null) {
					continue;
				}
				for (String fileName : fileNames) {
					if (fileName.endsWith(".class")) {
						addClass(classes, classLoader, packageName + "." + fileName.substring(0, fileName.length() - 6));
					}
				}
			}
		}
		return classes.toArray(new Class<?>[classes.size()]);
	}

	private void addClass(Vector<Class<?>> classes, ClassLoader classLoader, String className) throws ClassNotFoundException {
		Class<?> foundClass = Class.forName(className, false, classLoader);
		if (!classes.contains(foundClass)) {
			classes.add(foundClass);
		}
	}
}
