/*
 * Installs four default protected-area layers, plus any shapefiles found in a ZRBHQ folder, into
 * the app map and its project (rmp) files. For each name in tabNamList with no .f2x in the map
 * data folder, it copies a .tab/.idt pair from the assets into the tab storage folder and converts
 * the .tab into an .f2x with GeoConversion.CreateF2xLayer. It then adds the layer to the map
 * fragment's map, writes it into rmpPath and copies the .idt beside the .f2x. Each .shp without an
 * .f2x is then converted with HelloNeon.TransShpToRYG, added read-only and labelled, and written
 * into PathFile.getRmpPath(). If any default layer was handled, the four default layers in iMap
 * are marked editable and the whole vector list is pushed back.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.graphics.Color;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.CreateLayerModle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZrbhqAddShpUtils {
    public void addZrbhqShp(Context context, String rmpPath, IMap iMap) {
        // Each name is mapped below to an asset base name; names whose .f2x already exists are
        // skipped, so repeated calls do not copy or convert them again.
        String[] tabNamList = {"国家公园图层", "自然保护区图层", "自然公园图层", "保护地调整整合图层"};
        // Counts default layers whose .tab was found after copying, whether or not CreateF2xLayer
        // succeeded; any nonzero count triggers the editable pass at the end.
        int count = 0;
        short d_swrite = 1;
        for (String s : tabNamList) {
            String filepath = PathFile.getMapDatePath() + s + ".f2x";
            if (!new File(filepath).exists()) {
                String assetsTabFileName = "";
                // The asset keeps its base name but the copy takes the layer name, e.g. gjgytc.tab
                // is written as 国家公园图层.tab, so that the source path and .idt name built from
                // getLocalSourceName below match the copies.
                if ("国家公园图层".equals(s)) {
                    assetsTabFileName = "gjgytc";
                } else if ("自然保护区图层".equals(s)) {
                    assetsTabFileName = "zrbhqtc";
                } else if ("自然公园图层".equals(s)) {
                    assetsTabFileName = "zrgytc";
                } else if ("保护地调整整合图层".equals(s)) {
                    assetsTabFileName = "bhddzzhtc";
                }

                String fileToFolderPath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE + "/默认图层/";
                Utils.CopyAssets(fileToFolderPath, assetsTabFileName + ".tab", s + ".tab");
                Utils.CopyAssets(fileToFolderPath, assetsTabFileName + ".idt", s + ".idt");

                CreateLayerModle layerModle = new CreateLayerModle();
                layerModle.setF2x(true);
                layerModle.setLayerType(1);
                layerModle.setM_swrite(d_swrite);
                layerModle.setSourcePath(PathFile.getTabStoragePath() + RtsApp.DC_TYPE + "/默认图层/" + s + ".tab");
                layerModle.setLocalSourceName(s);
                // isF2x was just set to true, so this branch always runs.
                if (layerModle.isF2x()) {
                    String srclgcpath = PathFile.getMapDatePath() + layerModle.getLocalSourceName() + ".f2x";
                    String tabPath = layerModle.getSourcePath();
                    // If copying did not produce the .tab, the layer is skipped and not counted.
                    if (!new File(tabPath).exists()) {
                        continue;
                    }
                    LayerIdentity layerIdentity = GeoConversion.
                            CreateF2xLayer(srclgcpath,
                                    tabPath,
                                    layerModle.getLayerType());

                    // CreateF2xLayer reports its outcome through szLayerName; a newly created
                    // layer and an already existing one both go on to be registered.
                    if (layerIdentity.szLayerName
                            .equals("CreateNewLayer_Success") || layerIdentity.szLayerName
                            .equals("Layer_exist")) {
                        // Folder of the .tab including its trailing slash; the matching .idt
                        // copied there earlier is copied from it into the map data folder under
                        // the same name.
                        String yuanpath = tabPath.substring(0, tabPath.lastIndexOf("/") + 1);
                        String muBiaoPath = PathFile.getMapDatePath();
                        String name = layerModle.getLocalSourceName() + ".idt";
                        if (null != layerIdentity) {
                            layerIdentity
                                    .setRenderType(StructDef.RenderType.NON_RENDER);
                            // The status string in szLayerName is replaced with the .f2x path
                            // before the identity is stored in the rmp file.
                            layerIdentity.szLayerName = srclgcpath;
                            layerIdentity.setAlpha(250);
                            layerIdentity.setCanEdit(true);
                            // The layer is added to the map fragment's map, not to the iMap
                            // parameter.
                            RtsApp.getIMapFragmenty().getIMap().AddF2x(srclgcpath);
                            GeoConversion.AddF2xToRmp(rmpPath,
                                    layerIdentity);
                            Utils.CopyFile(yuanpath, muBiaoPath, name, name);
                        }
                    }
                    count++;
                }
            }
        }

        // This phase runs on every call, whatever count is.
        String shpFolderPath = PathFile.getTabStoragePath() + RtsApp.DC_TYPE
                + "/ZRBHQ/";
        File file = new File(shpFolderPath);
        File[] files = file.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and the phase
        // is then skipped.
        if (files != null && files.length > 0) {
            for (File lgf : files) {
                String fileName = lgf.getName();
                if (!fileName.endsWith(".shp")) {
                    continue;
                }

                String shpString = fileName;
                // Only the last extension is replaced, e.g. "a.b.shp" gives "a.b.f2x" in the map
                // data folder; a name ending in .shp always has a dot.
                String fileNameString = PathFile.getMapDatePath()
                        + shpString.substring(0,
                        shpString.lastIndexOf(".")) + ".f2x";
                if (new File(fileNameString).exists()) {
                    continue;
                }
                HelloNeon.TransShpToRYG(lgf.getAbsolutePath(),
                        fileNameString, null, 0);

                IVectorLayer addlayer = RtsApp.getIMapFragmenty().getIMap()
                        .AddF2x(fileNameString);

                // When AddF2x returns null the converted .f2x stays on disk with no style or rmp
                // entry, and later calls skip it because the file exists.
                if (addlayer != null) {
                    SetShiLiangFileUtils.addAttribute(addlayer);
                    LayerIdentity addlgc = (LayerIdentity) addlayer;
                    addlgc.setCanEdit(false);
                    // Outline is yellow for file names containing 自然公园界限 and green for all others.
                    if (fileName.contains("自然公园界限")) {
                        addlgc.setOutLineColor(Color.YELLOW);
                    } else {
                        addlgc.setOutLineColor(Color.GREEN);
                    }
                    addlgc.setNoteColor(Color.BLUE);
                    addlgc.setShowLabel(true);
                    // Labels show only the 名称 field; the note is saved to the layer file through
                    // SetLayerNote before updateNote recomputes it.
                    StructDef.LayerNote note = addlgc.getNoteInfo();
                    String tempstr[] = {"名称"};
                    note.setFieldNames(tempstr);
                    note.setListStyle(StructDef.ListFieldNoteStyle.ONLY_NAME);
                    note.setCombineType(0);
                    note.setCombineSymbol('-');
                    HelloNeon.SetLayerNote(addlgc.GetLayerPath(),
                            note);
                    addlgc.updateNote(null);// calc note info
                    GeoConversion.AddF2xToRmp(
                            PathFile.getRmpPath(), addlgc);
                }
            }


        }
        // Runs only when phase one found at least one .tab; shapefile layers alone never trigger
        // it.
        if (count > 0) {
            ILayerInterface[] vecs1 = iMap.getVectorLayers();
            if (vecs1 != null && vecs1.length > 0) {
                List<IVectorLayer> pl = new ArrayList<IVectorLayer>();
                // pl receives every layer, so toArray fills vecs2 in place and keeps the map's
                // layer order.
                IVectorLayer[] vecs2 = new IVectorLayer[vecs1.length];
                for (ILayerInterface vec : vecs1) {
                    // Every layer is cast to IVectorLayer; layers that do not match the four
                    // suffixes keep their edit flag.
                    IVectorLayer vecLayer = (IVectorLayer) vec;
                    if (vecLayer.GetLayerPath()
                            .endsWith("国家公园图层.f2x")
                            || vecLayer.GetLayerPath()
                            .endsWith("自然保护区图层.f2x")
                            || vecLayer.GetLayerPath()
                            .endsWith("自然公园图层.f2x")
                            || vecLayer.GetLayerPath()
                            .endsWith("保护地调整整合图层.f2x")) {
                        vecLayer.setCanEdit(true);
                    }
                    pl.add(vecLayer);
                }
                pl.toArray(vecs2);
                iMap.UpdateVecLyrIdt(vecs2);
            }
        }

    }
}
