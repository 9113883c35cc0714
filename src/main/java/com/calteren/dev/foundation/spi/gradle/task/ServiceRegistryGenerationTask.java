package com.calteren.dev.foundation.spi.gradle.task;

import java.io.File;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.FileCollection;
import org.gradle.api.tasks.InputFiles;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.TaskAction;

public class ServiceRegistryGenerationTask extends DefaultTask {
    private File sourceDir;
    private File servicesDir;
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
        setDidWork(new ServiceRegistryGenerationAction(classpath, servicesDir, sourceDir).execute());
    }
}
