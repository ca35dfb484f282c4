package com.fenlero.driver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric runner of the app's tests: the backend stand-in (package servidor) and the MQTT broker run
 * in the same JVM but outside the Android sandbox, like the machines they stand for. A subclass may name
 * a line of params.properties that its client's build has instead of the shipped one.
 */
public class CorredorApp extends RobolectricTestRunner {

    private static final Map<String, Path> paquetes = new HashMap<>();

    public CorredorApp(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** "CLAVE=valor" replacing that key's line in the build's params.properties, or null for the shipped one. */
    protected String parametro() {
        return null;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("servidor")
                .doNotAcquirePackage("io.moquette")
                .doNotAcquirePackage("io.netty")
                .build();
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        ManifestFactory base = super.getManifestFactory(config);
        String linea = parametro();
        return linea == null ? base : c -> {
            ManifestIdentifier id = base.identify(c);
            return new ManifestIdentifier(id.getPackageName(), id.getManifestFile(), id.getResDir(), id.getAssetDir(),
                    id.getLibraries(), paquete(id.getApkFile(), linea));
        };
    }

    /** A copy of the app's resource package whose params.properties has the given line. */
    private static synchronized Path paquete(Path original, String linea) {
        try {
            Path apk = paquetes.get(linea);
            if (apk == null) {
                apk = Files.createTempFile("app", ".ap_");
                apk.toFile().deleteOnExit();
                Files.copy(original, apk, StandardCopyOption.REPLACE_EXISTING);
                try (FileSystem zip = FileSystems.newFileSystem(apk, (ClassLoader) null)) {
                    Path params = zip.getPath("assets/params.properties");
                    String texto = new String(Files.readAllBytes(params), StandardCharsets.UTF_8);
                    String clave = linea.substring(0, linea.indexOf('='));
                    Files.write(params, texto.replaceAll("(?m)^" + clave + "=.*$", linea).getBytes(StandardCharsets.UTF_8));
                }
                paquetes.put(linea, apk);
            }
            return apk;
        } catch (Exception e) {
            throw new IllegalStateException("sin el paquete con " + linea, e);
        }
    }
}
