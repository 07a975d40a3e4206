package com.nd.hairdressing.common.tools;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @ViewComponent fields declared by the holder's class. A field whose id is not in the
 * layout is set to null.
 */
public class ViewInject {

	public static void injectView(Object holder, Activity activity) {
		injectView(holder, activity.getWindow().getDecorView());
	}

	public static void injectView(Object holder, View root) {
		for (Field field : holder.getClass().getDeclaredFields()) {
			ViewComponent component = field.getAnnotation(ViewComponent.class);
			if (component == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(holder, root.findViewById(component.value()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
