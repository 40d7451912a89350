/*
 * Builds the single manager, reads the SDK settings from the bundled assets file into SGInfo, and
 * registers one Project under the name project. init has to come before getInstance, which returns
 * null until then.
 */
package com.welrevio.client.api;

import android.content.Context;

import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the SDK's settings from the assets file welrevio_config.properties into SGInfo and holds
 * the projects by name (one, "project").
 */
public class ProjectManager {

    private static final String CONFIG_FILE = "welrevio_config.properties";
    private static ProjectManager instance;

    private final Context context;
    private final Map<String, Project> projects = new HashMap<String, Project>();

    private ProjectManager(Context context) {
        this.context = context;
    }

    public static ProjectManager init(Context context) {
        SGInfo.init(context);
        // A second init replaces the instance, and the projects the old one held are lost.
        instance = new ProjectManager(context);
        return instance;
    }

    public static ProjectManager getInstance() {
        return instance;
    }

    public void loadAllProjects() {
        // Read as UTF-8. A missing or unreadable file is only logged, and the Project below is
        // still registered on SGInfo's earlier settings.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            SGInfo.load(reader);
        } catch (IOException e) {
            SGLog.e("ProjectManager: cannot read " + CONFIG_FILE, e);
        }
        // Each call replaces the Project under project with a new one.
        projects.put("project", new Project());
    }

    public Project getProject(String name) {
        // Returns null for any name other than project, and before loadAllProjects.
        return projects.get(name);
    }
}
