/*
 * Loads the bundled area.json asset once with Gson into an AllAreaModel, keeps it in memory and
 * hands it to an AllAreaView. loadAreas either reuses the cached model or schedules readAreaJson.
 * readAreaJson parses the asset, passes every province's cities to the model and then posts
 * deliverAreas. The isCloud flag only decides whether the view is shown the result.
 */
package in;

import app.core.AppContext;
import app2.TaskExecutor;

import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.jallenia.douqu.visituserdetail.model.AllAreaModel;
import com.jallenia.douqu.visituserdetail.model.AreaModel;
import com.jallenia.douqu.visituserdetail.views.AllAreaView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class AreaDataLoader {

    private AllAreaView view;
    /**
     * Null until readAreaJson parses the asset; once it is set, loadAreas reuses it without
     * reading the file again.
     */
    private AllAreaModel allAreas;

    public AreaDataLoader(AllAreaView view) {
        this.view = view;
    }

    public void loadAreas(boolean isCloud) {
        if (allAreas != null) {
            if (!isCloud)
                view.showAreas(allAreas);
            return;
        }
        AppContext.getInstance().runOnMainThread(() -> readAreaJson(isCloud));

    }

    private void readAreaJson(boolean isCloud) {
        InputStream is = null;

        try {
            is = AppContext.getInstance().getAssets().open("area.json");
            InputStreamReader in = new InputStreamReader(is);
            JsonReader reader = new JsonReader(in);
            Gson gson = new Gson();
            allAreas = gson.fromJson(reader, AllAreaModel.class);
            List<AreaModel> provinceList = allAreas.getProvinceList();
            // Calls addCityList once per province with that province's city list, so two provinces
            // mean two calls.
            for (int i = 0; i < provinceList.size(); i++) {
                AreaModel provinceModel = provinceList.get(i);
                allAreas.addCityList(provinceModel.getCityList());
            }

            // Display is posted through TaskExecutor, and it is reached only if parsing and the
            // city loop raised no exception.
            TaskExecutor.post(() -> deliverAreas(isCloud));
        } catch (Exception ex) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), ex);
            }
        } finally {
            // Closes the asset stream whether parsing succeeded or failed; a close error is logged
            // the same way as a parse error.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(ConfigManager.class.getSimpleName(), ex);
                    }
                }
            }
        }
    }

    /**
     * With isCloud true the parsed model is only cached, not shown.
     */
    private void deliverAreas(boolean isCloud) {
        if (isCloud) {
            return;
        }
        view.showAreas(allAreas);
    }


}
