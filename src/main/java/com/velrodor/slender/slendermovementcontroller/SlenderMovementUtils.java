package com.velrodor.slender.slendermovementcontroller;

import android.location.Location;
import android.util.Log;

import java.util.Random;

/**
 * Treats degrees as flat distance, using the same metres-per-degree factor for latitude and
 * longitude.
 */
public class SlenderMovementUtils {
	
	// metros por grado
	private static double factor= 111317.09969219835;
	
	// One generator for every call, so points made in a row differ.
	private static Random rndAlpha = new Random();
	
	public SlenderMovementUtils(){
	}
	
	
	/**
	 * Devuelve la distancia que hay entre
	 * los puntos en metros.
	 * utiliza el factor definido
	 * @param pnt1: punto inicial
	 * @param pnt2: punto final
	 * @return -1: ERROR 
	 */
	public double getDistanceBetweenLocations(Location pnt1, Location pnt2){
		// -1 is returned if either point is null. Example: points 0.001 degrees apart give about
		// 111 m.
		double result=-1,alpha=0;
		
		try{
			//Devuelve la distancia en degrees
			alpha = Math.sqrt(Math.pow((pnt1.getLongitude()-pnt2.getLongitude()), 2)+
								Math.pow((pnt1.getLatitude()-pnt2.getLatitude()), 2));
			
			//En primera aproximación. Consideramos en cada subida de latitud 111317.0997 metros 
			result=factor*alpha;
		}catch(Exception ex){
			//en todos los errores se va a devolver -1
		}
		return result;
	}
	
	
	/**
	 * Converts metres to degrees: 50 m gives about 0.000449 degrees.
	 */
	public double getDeltaAlpha(double distance){
		double result=0;
		result = distance/factor;
		return result;
	}
	


	public double rad2degree(double rad){
		double degrees=0;
		degrees=180*rad/Math.PI;
		return 	degrees;
	}
	
	public double degree2rad(double degree){
		double radians=0;
		radians=Math.PI*degree/180;
		return 	radians;
	}
	
	/**
	 * Returns the angle from reference to pntPlayer in radians, counter-clockwise from east. x = 0
	 * makes y/x infinite and atan gives PI/2; both zero give NaN. y = 0 with x > 0 returns 2*PI
	 * rather than 0.
	 */
	public double getAngle(Location reference, Location pntPlayer)
	{
		double result=-1,x=0,y=0,alpha=0;
		
		try{
			//calcular la distancia en x
			x=pntPlayer.getLongitude()-reference.getLongitude();
			y=pntPlayer.getLatitude()-reference.getLatitude();
			
			if(x>0){
				if(y>0){
					//area 0-90(PI/2)
					result=Math.atan(Math.abs(y/x));
				}else{
					//area 270(3PI/2)-0(2PI)
					result=2*Math.PI-Math.atan(Math.abs(y/x));
					
				}
					
			}else{
				if(y>0){
					//area 90(PI/2)-180(PI)
					result=Math.PI-Math.atan(Math.abs(y/x));
				}else{//y<0 e y=0 lo considerare en la misma area
					//area 180 (PI)-270(3PI/2)
					result=Math.PI+Math.atan(Math.abs(y/x));
					
				}
				
			}
		}catch(Exception ex){
			
		}
		
		return result;
	}
	
	
public Location getRandomLocation(Location centrePoint, double radius){
		
		Location result=new Location(centrePoint);
		
		try{
			double deltaX,deltaY;
			//Si escojo el radius=100
			// deltaX y delta Y cogen valores de hasta -50-->50
			deltaX= rndAlpha.nextDouble()*radius-(radius/2);
			deltaY= rndAlpha.nextDouble()*radius-(radius/2);		
			
			//cojo el punto central y calculo el delta
			result.setLongitude(result.getLongitude()+getDeltaAlpha(deltaX));
			result.setLatitude(result.getLatitude()+getDeltaAlpha(deltaY));
				
		}catch(Exception ex){
			result=null;
			Log.e("ERROR", ex.toString());
		}	
		
		return  result;
	}


/**
 * Método que mide si el primer jugador está a menos de r metros del slender
 * @param slenderLocation
 * @param playerArrayLocations
 * @param r
 * @return true si está dentro del radio
 */
public boolean isInRadius(Location slenderLocation, Location[] playerArrayLocations, double r)
{
	boolean result=false; 
	double distance=0;
	
	try{
		if(slenderLocation!=null && playerArrayLocations!=null)
		{		
			// Null or empty input, or a null first player (distance -1), gives false; only the
			// first player is checked, with a strict less-than.
			if(playerArrayLocations.length>0)
			{
				distance=this.getDistanceBetweenLocations(slenderLocation, playerArrayLocations[0]);
				
				if(distance>=0 && distance<r)
					result=true;
				else 
					result=false;
			}
		}
	}catch(Exception ex)
	{
		Log.e("ERROR",ex.toString());
	}
	
	return result;
}

//METODOS PARA MOVIMIENTO DEL SLENDER A LOS USUARIOS
public Location moveSlenderToPlayer(Location slenderLocation, Location[] playerArrayLocations, double distance)
{
	double alpha;
	// Moves distance metres straight toward the first player and can overshoot if distance exceeds
	// the gap. If both points coincide, alpha is 0 and the move goes west.
	Location result= new Location(slenderLocation);
	try{
		alpha= Math.atan2( Math.abs(playerArrayLocations[0].getLatitude() - slenderLocation.getLatitude()), 
			                       Math.abs(playerArrayLocations[0].getLongitude() - slenderLocation.getLongitude() )  
							);

	
		
			
		// alpha lies between 0 and PI/2, so both deltas start positive; the sign changes below
		// turn them toward the player.
		double deltaX = distance * Math.cos(alpha);
		double deltaY = distance * Math.sin(alpha);
		deltaX= getDeltaAlpha(deltaX);
		deltaY=	getDeltaAlpha(deltaY);	
		
		//Modificamos el signo del deltaX y Y de forma del punto en el que esté 
		if(slenderLocation.getLongitude()<playerArrayLocations[0].getLongitude())
		{
			//Si no esta por debajo cambio el signo de la delta lat
			if(slenderLocation.getLatitude()<playerArrayLocations[0].getLatitude())
			{
				
			}
			else
			{
				deltaY*=(-1);
			}
		}
		else
		{
			if(slenderLocation.getLatitude()<playerArrayLocations[0].getLatitude())
			{
				deltaX*=(-1);
			} 
			else
			{
				deltaX*=(-1);
				deltaY*=(-1);
			}
		}
		
		result.setLatitude(result.getLatitude()+deltaY);
		result.setLongitude(result.getLongitude()+deltaX);

	}catch (Exception ex){
		Log.e("ERROR",ex.toString());
		result =null;
	}
	return result;
	
}

}
