/*
 * Loads a Project from an rmp file's XML and fills in its path, a name taken from its folder and
 * its file time. getProjectByRmp also builds a display path that swaps the storage root for a
 * resource label.
 */
package com.solsadex.swlc.utils;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.Project;

import java.io.File;

import org.dom4j.DocumentException;

public class ProjectUtils {
	
	/**
	 * Roots are checked in the order internal, SD, USB, and the first one contained in the path
	 * wins. Example: with internal root /storage/emulated/0, /storage/emulated/0/P/a.rmp is shown
	 * as the neizhika label followed by P/a.rmp. If no root matches, both strings stay empty and
	 * the path is shown unchanged.
	 */
	public static Project getProjectByRmp(String rmpPath) {
		Project project = null;
		File file = new File(rmpPath);
		project = getProject(file);
		if (project != null) {
			String basePaths[] = PathFile.getAllSdPaths();
			String showPath = "";
			String sdPath = "";

			if (rmpPath.contains(basePaths[0])) {
				showPath = RtsApp.getContextObject().getString(R.string.neizhika) + "/";
				sdPath = basePaths[0] + "/";
			} else if ((basePaths.length > 1) && rmpPath.contains(basePaths[1])) {
				showPath = RtsApp.getContextObject().getString(R.string.waizhika) + "/";
				sdPath = basePaths[1] + "/";
			} else {
				boolean usb = basePaths.length > 2 ? true : false;
				if (usb && rmpPath.contains(basePaths[2])) {
					showPath = RtsApp.getContextObject().getString(R.string.usbcunchu) + "/";
					sdPath = basePaths[2] + "/";
				}
			}
			String showRmpPath = project.getRmpPath();
			showRmpPath = showRmpPath.replace(sdPath, showPath);
			project.setShowRmpPath(showRmpPath);
		}
		return project;
	}

	/**
	 * The project name is the parent folder, so /x/P/a.rmp gives P, and the create date is the
	 * file's last-modified time. A DocumentException while parsing returns null.
	 */
	public static Project getProject(File file) {
		String rmpPath = file.getAbsolutePath();
	    long time= file.lastModified();
	    String timestr = TimeUtils.getTime(time);
		
		Project project = null;
		try {
			project = XmlUtils.getProjectByXML(rmpPath);
			String rmpSplits[] = rmpPath.split("/");
			String projectName = rmpSplits[rmpSplits.length - 2];
			project.setRmpPath(rmpPath);
			project.setProjectName(projectName);
			project.setCreateData(timestr);
		}catch (DocumentException e) {
			e.printStackTrace();
			project = null;
		}
		return project;
	}
}
