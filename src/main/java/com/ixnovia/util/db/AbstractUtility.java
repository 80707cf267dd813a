package com.ixnovia.util.db;

/***
* Base Utility.
*/
public abstract class AbstractUtility {

  /***
   * this utility will perform SQL operations over this connection.
   */
  private java.sql.Connection connection = null;

  /**
   * Null until setProps or loadDefaultProperties succeeds.
   */
  private java.util.Properties props = null;

  /***
  * manager.properties is the default name of the configuration file located in
  * the current working directory.
  */
  public static final String PROPERTIES_NAME = "manager.properties";

  /***
  * this method is used to perform operations over the connection
  * passed in the param;
   */
  public abstract void perform(java.sql.Connection con) throws java.sql.SQLException;

  public java.sql.Connection getConnection(){
    return connection;
  }
  public java.util.Properties getProps(){
    return props;
  }
  public void setConnection( java.sql.Connection aConnection ){
    connection = aConnection;
  }
  public void setProps( java.util.Properties aProps){
    props = aProps;
  }
  /* initialize the connection using the loaded properties.
  */
  public abstract void initConnectionFromProperties();

  /***
   * load the default properties from a file called manager.properties
   * located in the $user dir.
   * @throws IllegalStateException in case the properties couldn't be loaded;
   */
  protected void loadDefaultProperties(){

    java.util.Properties properties = new java.util.Properties();

    // Resolved against the working directory, not the classpath.
    String path = System.getProperty("user.dir") + java.io.File.separator + PROPERTIES_NAME;

    java.io.File file = new java.io.File(path);
    try {
      // A missing file becomes IllegalStateException, like the load failures below, so callers
      // face only one unchecked type.
      if (file.exists()) {
        java.io.FileInputStream fis = new java.io.FileInputStream(file);
        properties.load(fis);
        // Props are replaced only after a successful load; on failure the previous value stays.
        setProps(properties);
      } else {
        throw new IllegalStateException("cannot find :"+System.getProperty("user.dir") + java.io.File.separator + PROPERTIES_NAME);
      }
    } catch (java.io.FileNotFoundException e) {
      // Can still happen if the file vanishes or is unreadable between the exists check and the
      // open.
      throw new IllegalStateException(e.getMessage());
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

}
