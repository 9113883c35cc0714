/*
 * Generates service-registration output from the module descriptors found on a Gradle classpath.
 * The task holds the classpath and two output directories and passes them to the action, which
 * reads every module's provides directives in one pass. It writes a provider-list file per service
 * into the services directory and a ServiceRegistry interface under the source directory.
 */
package com.calteren.dev.foundation.spi.gradle.task;

import java.io.File;
import java.lang.module.ModuleFinder;
import java.nio.file.Path;
import java.util.HashMap;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.FileCollection;
import org.gradle.api.tasks.InputFiles;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.TaskAction;
import org.gradle.util.GFileUtils;

public class ServiceRegistryGenerationTask extends DefaultTask {
    private File sourceDir;
    private File servicesDir;
    /**
     * Defaults to an empty collection, so an unset classpath finds no modules and writes only an
     * empty registry.
     */
    private FileCollection classpath = getProject().files();

    @InputFiles
    public FileCollection getClasspath() {
        return classpath;
    }

    public void setClasspath(FileCollection classpath) {
        this.classpath = classpath;
    }

    @OutputDirectory
    public File getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(File sourceDir) {
        this.sourceDir = sourceDir;
    }

    @OutputDirectory
    public File getServicesDir() {
        return servicesDir;
    }

    public void setServicesDir(File servicesDir) {
        this.servicesDir = servicesDir;
    }

    @TaskAction
    protected void generate() {
        // The action always returns true, so the task always reports that it did work.
        setDidWork(new ServiceRegistryGenerationAction(classpath, servicesDir, sourceDir).execute());
    }
}

class ServiceRegistryGenerationAction {
    FileCollection classpath;
    File servicesDir, sourceDir;

    ServiceRegistryGenerationAction(FileCollection classpath, File servicesDir, File sourceDir) {
        this.classpath = classpath;
        this.servicesDir = servicesDir;
        this.sourceDir = sourceDir;
    }

    boolean execute() {
        var services = new HashMap<String, String>();
        var rows = "";
        for (var module : ModuleFinder.of(classpath.getFiles().stream().map(File::toPath).toArray(Path[]::new)).findAll()) {
            for (var provides : module.descriptor().provides()) {
                // Merging appends when several modules provide the same service: A giving P1, P2
                // and B giving P3 yields "P1\nP2\nP3\n".
                services.merge(provides.service(), String.join("\n", provides.providers()) + "\n", String::concat);
                // Rows are built per directive, not per service, so one service can appear in
                // several rows.
                rows += "        {" + provides.service() + ".class, " + String.join(".class, ", provides.providers()) + ".class},\n";
            }
        }
        services.forEach((service, providers) -> GFileUtils.writeFile(providers, new File(servicesDir, service)));
        // Binary names of nested types use '$', which class literals in source must write as '.'.
        GFileUtils.writeFile("package com.calteren.dev.foundation.spi;\n\npublic interface ServiceRegistry {\n    Class<?>[][] SERVICES = {\n"
                + rows.replace('$', '.') + "    };\n}\n", new File(sourceDir, "com/calteren/dev/foundation/spi/ServiceRegistry.java"));
        return true;
    }
}
