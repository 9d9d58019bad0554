package com.solsadex.swlc.utils;

import android.app.Activity;

import com.solsadex.swlc.Start;

import java.io.File;

/**
 * The program's start (Start.launch) with a project open. FirstActivity opens the last project, or creates the
 * default one "森林督查" under 调查工程, once sign-in has gone through; where the start did not get that far, the
 * default project's path is set the way FirstActivity sets it (Utils.SetRmpPath, SetRmpPathBiaoji, PathFile.setRmpPath).
 */
public final class OpenProject {
	private OpenProject() {
	}

	public static Activity launch() throws Exception {
		Activity first = Start.launch();
		if (PathFile.getRmpPath() == null || !new File(PathFile.getRmpPath()).isAbsolute()) {
			String rmpPath = PathFile.getRootGcPath() + "森林督查/森林督查.rmp";
			new File(rmpPath).getParentFile().mkdirs();
			Utils.SetRmpPath(first, rmpPath);
			Utils.SetRmpPathBiaoji(first, rmpPath);
			PathFile.setRmpPath(rmpPath);
		}
		return first;
	}
}
