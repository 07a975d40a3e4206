/*
 * Tests whether a latitude/longitude point lies inside a polygon of KWLocation vertices by
 * even-odd ray casting.
 */
package com.seldelia.location;

import com.seldelia.engine.KWLocation;

import java.util.ArrayList;

public class GeoCoordinate {
	public static boolean isInsidePolygon(double latitude, double longitude, ArrayList<KWLocation> poly)
	{
		if (poly != null && poly.size() !=0 )
		{
		  int i, j, numVertices = poly.size();
		  boolean bPointInPolygon = false;
		  // j trails i by one and starts at the last vertex, so every edge is tested once,
		  // including the closing edge from the last vertex to the first.
		  for (i=0, j=numVertices-1; i<numVertices; j=i++)
		  {
		    if ((poly.get(i).getLatitude() == latitude) && (poly.get(i).getLongitude() == longitude)) // on a vertex
		      return false;
		    // ray casting: toggle on every edge crossed by the ray from the point
		    if (poly.get(i).getLongitude() > longitude != poly.get(j).getLongitude() > longitude
		    		&& latitude < (poly.get(j).getLatitude()-poly.get(i).getLatitude())*(longitude-poly.get(i).getLongitude())/(poly.get(j).getLongitude()-poly.get(i).getLongitude())+poly.get(i).getLatitude())
		    	bPointInPolygon = !bPointInPolygon;
		  }
		  return bPointInPolygon;
		}
		// A null or empty polygon counts as outside.
		return false;
	}
}
