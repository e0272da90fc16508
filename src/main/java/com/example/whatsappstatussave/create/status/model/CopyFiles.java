package com.example.whatsappstatussave.create.status.model;

import java.io.File;

/**
 * A pending copy: the status file and where its saved copy goes.
 */
public class CopyFiles {
    private File source;
    private File destination;

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }
}
