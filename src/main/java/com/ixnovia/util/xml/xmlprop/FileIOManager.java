/*
 * Opens character streams on one fixed file and turns failures to open them into checked traumas
 * that keep the file. Each call returns a new FileReader or FileWriter that the caller must close.
 * Each trauma class pairs a Diag callback with an inner Runtime exception. diag passes the trauma,
 * a caller context and the typed cause to the Diag and returns its answer. The Runtime exception's
 * trauma field points back to the enclosing trauma, so the failure can travel unchecked.
 */
package com.ixnovia.util.xml.xmlprop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * This class encapsulates access to a file represented by its java.io.File handle.
 */
public class FileIOManager implements IOManager {

    /**
     * Creates a manager for the given file.
     */
    public FileIOManager(File file){
        this.file = file;
    }
    
    private final File file;
    
    public Reader openReader() throws CannotCreateFileReader {
        try{return new FileReader(this.file);}
        catch(FileNotFoundException ex){ throw new CannotCreateFileReader(file,ex);}
    }

    public Writer openWriter() throws CannotCreateFileWriter {
        // FileWriter replaces any existing content of the file rather than appending to it.
        try{return new FileWriter(this.file);}
        catch(IOException ex){ throw new CannotCreateFileWriter(file,ex);}
    }
    
    
    public static class CannotCreateFileReader extends InputManager.IMTrauma{
        public CannotCreateFileReader(File file,FileNotFoundException cause){
            super(file.getPath(),cause);
            this.file = file;
        }
        final File file;
        

        public interface Diag{
            Object cannotCreateFileReader(CannotCreateFileReader trauma, Object diagCtx, File file, FileNotFoundException cause);
        }
        
        public final class Runtime extends RuntimeException{
            public CannotCreateFileReader trauma = CannotCreateFileReader.this;
        }
        
        public Object diag(Diag diag, Object diagCtx){
            // The cast holds because the constructor accepts only a FileNotFoundException as the
            // cause.
            return diag.cannotCreateFileReader(this, diagCtx, file, (FileNotFoundException)getCause());
        }
        
    }
    
    public static class CannotCreateFileWriter extends OutputManager.OMTrauma{
        public CannotCreateFileWriter(File file,IOException cause){
            // Unlike the reader trauma, this message does not carry the file path. The file is
            // kept in the field and handed to diag instead.
            super("",cause);
            this.file = file;
        }
        
        final File file;

        public interface Diag{
            Object cannotCreateFileWriter(CannotCreateFileWriter trauma, Object diagCtx, File file, IOException cause);
        }
        
        public final class Runtime extends RuntimeException{
            public CannotCreateFileWriter trauma = CannotCreateFileWriter.this;
        }
        
        public Object diag(Diag diag, Object diagCtx){
            // The cast holds because the constructor accepts only an IOException as the cause.
            return diag.cannotCreateFileWriter(this, diagCtx, file, (IOException)getCause());
        }
        
    }
    

}
