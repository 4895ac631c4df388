/*
 * Logs the reflected structure of classes, given by fully qualified name, to Logcat under the
 * ClassSpy tag. For each name, inspectClasses loads the class, then prints its package, its public
 * constructors, its public fields and methods including inherited ones through printMembers, and
 * finally its public member types through printClasses. A name that cannot be loaded is logged as
 * a warning and skipped, so the remaining names are still inspected. The varargs overload only
 * copies its arguments into a list.
 */
package com.zallarix.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 通过反射检查类结构信息
public class ClassInspector {
	private static final String TAG = "ClassSpy";
	 /**
	  * Prints the heading, then each member's generic signature indented; an empty array adds a
	  * "No" line under the heading, so every section appears even when empty.
	  */
	 private static void printMembers(Member[] mbrs, String s) {  
	        Log.d(TAG, s);  
	        for( Member mbr : mbrs ) {  
	            if( mbr instanceof Field )  
	                Log.d(TAG, "    " + ((Field)mbr).toGenericString() );  
	            else if( mbr instanceof  Constructor)  
	                Log.d(TAG, "    " + ((Constructor)mbr).toGenericString() );  
	            else if( mbr instanceof Method )  
	                Log.d(TAG, "    " + ((Method)mbr).toGenericString() );  
	        }  
	        if( mbrs.length == 0 )  
	            Log.d(TAG, "      -- No " + s);  
	    }  
	    private static void printClasses(Class<?> c){  
	        Log.d(TAG, "Classes:");  
	        // getClasses returns public member classes and interfaces, including inherited ones.
	        Class<?>[] clss = c.getClasses();  
	        for( Class<?> cls : clss )  
	            Log.d(TAG, "    " + cls.getCanonicalName());  
	        if( clss.length  == 0 )  
	            Log.d(TAG, "      -- No member interfaces, classes, or enums --");  
	  
	    }  
	  
	    public static void inspectClasses(List<String> classesToInspect){  
	        for( String type : classesToInspect) {  
	            Class c;  
	            try {  
	                // Class.forName initializes the class, so its static initializers run as part
	                // of the inspection.
	                c = Class.forName(type);  
	                Log.d(TAG, "--------------------------------------------------------------------------");  
	                Log.d(TAG, "Class:" + type);  
	                Package p = c.getPackage();  
	                Log.d(TAG, "Package:" + ( p!=null? p.getName():"-- No Package --"));  
	                printMembers(c.getConstructors(), "Constuctors");  
	                printMembers( c.getFields(), "Fields") ;  
	                printMembers(c.getMethods(), "Methods");  
	                printClasses(c);  
	            } catch (ClassNotFoundException e) {  
	            	if(AppLogger.isLoggingAvailable()) AppLogger.logWarnTrace("HomeActivity", e);
	            }  
	        }  
	  
	    }  
	    public static void inspectClasses(String... classesToInspect)  
	    {  
	        List<String> list = new ArrayList<String>();  
	        Collections.addAll(list, classesToInspect);  
	        inspectClasses(list);  
	    }  
}
