/*
 * Wires clicks on the children of bar views by reflection. inject scans the methods declared
 * directly on the object's class for @BarItemClick and fetches the view with that id through the
 * object's own findViewById. setOnClickListener then uses that view's getChildList,
 * getViewPosition, getLastPosition and setLastPosition methods to attach a listener to each child.
 */
package com.telratra.app.square.helper;

import android.view.View;

import com.telratra.app.square.retation.BarItemClick;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BarItemInjectHelper {
	public static void inject(Object activity) {
		if (activity == null) {
			return;
		}
		Class<?> mainClass = activity.getClass();
		//获取源对象的所有方法
		final Method[] declaredMethods = mainClass.getDeclaredMethods();

		// Any reflection failure is printed and ends the scan, so annotated methods after it are
		// not wired.
		try {
			for (Method method : declaredMethods) {
				//获取该方法的注解
				BarItemClick barItemClick = method.getAnnotation(BarItemClick.class);
				if (barItemClick != null) {
					//获取该注解标记的id
					final int id = barItemClick.value();

					final Method findViewById = mainClass.getMethod("findViewById", int.class);
					final Object barView = findViewById.invoke(activity, id);



					setOnClickListener(activity, method, barView);
				}
			}
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}


	private static void setOnClickListener(final Object activity, final Method method, Object barView) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

		Method getChildListMethod = barView.getClass().getMethod("getChildList");

		Method getLastPositionMethod = barView.getClass().getMethod("getLastPosition");
		Method setLastPositionMethod = barView.getClass().getMethod("setLastPosition", int.class);
		Method getViewPositionMethod = barView.getClass().getMethod("getViewPosition", View.class);


		for (final View view : (List<View>) getChildListMethod.invoke(barView)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// A click at the last recorded position is ignored. Otherwise the
						// annotated method gets the view, its tag and its position, and the
						// position is stored only after that call returns, so a handler that
						// throws leaves the old position in place.
						int thisPosition = ((int) getViewPositionMethod.invoke(barView, v));
						if (thisPosition == (int) getLastPositionMethod.invoke(barView))
							//点击的是上一次已点击的位置时，不再执行反射方法
							return;

						method.invoke(activity, v, v.getTag(), thisPosition);
						setLastPositionMethod.invoke(barView, thisPosition);

					} catch (IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
