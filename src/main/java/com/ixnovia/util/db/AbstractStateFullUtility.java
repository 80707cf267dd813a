/*
 * Runs a series of SQL scripts supplied by a subclass. perform stores the connection, then pulls
 * each script through hasNextSQLScript and getNextSQLScript, trims it and executes it as an update
 * on its own statement. The first SQLException stops the run.
 */
package com.ixnovia.util.db;

import com.ixnovia.util.Log;

import java.sql.Connection;
import java.sql.Statement;

public abstract class AbstractStateFullUtility extends AbstractUtility {

    public abstract boolean hasNextSQLScript();
    public abstract String getNextSQLScript();

    public void perform(Connection con) throws java.sql.SQLException{
        setConnection( con );
        while(hasNextSQLScript()){
            String sql = getNextSQLScript();
            sql = sql.trim();
            try (Statement stm = con.createStatement()) {
                Log.deb("now executing ["+sql+"]");
                stm.executeUpdate( sql );
            }
        }
    }

  }
