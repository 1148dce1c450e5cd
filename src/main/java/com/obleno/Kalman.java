/*
 * Predicts the next position with a least-squares quadratic fit of latitude and longitude against
 * time over the last four samples. Both curves are then evaluated 1.5 time units past the newest
 * sample. The first call fills the window with copies of that point, one unit apart.
 */
package com.obleno;

import com.google.android.gms.maps.model.LatLng;

public class Kalman{
	final int N=4;
	LatLng[] old_locations=new LatLng[N];
	double[] times=new double[N];
	double[] rtimes=new double[N];
	double[][] mat=new double[3][5];
	double[][] mm=new double[3][5];
	boolean first=true;
	Kalman(){
		
	}
	LatLng update(LatLng x, long time){
		if(first){
			for(int i=0; i <N;i++){
				old_locations[i]=x;
				times[i]=1.0;
			} first=false;
		}else{
			for(int i=0; i <N-1;i++){
				old_locations[i]=old_locations[i+1];
				times[i]=times[i+1];
			}old_locations[N-1]=x;
			times[N-1]=time;
			times[N-1]/=1000000000.0;
		}rtimes[0]=0.0;
		for(int i=1; i <N;i++){
			rtimes[i]=times[i]+rtimes[i-1];
		}for(int i=0; i <3;i++)for(int j=0; j <5;j++){
			mat[i][j]=0.0;
		}
		for(int i=0; i <N;i++){
			mat[0][0]+=rtimes[i]*rtimes[i]*rtimes[i]*rtimes[i];
			mat[0][1]+=rtimes[i]*rtimes[i]*rtimes[i];
			mat[0][2]+=rtimes[i]*rtimes[i];
			mat[1][2]+=rtimes[i];
			mat[0][3]+=old_locations[i].latitude*rtimes[i]*rtimes[i];
			mat[1][3]+=old_locations[i].latitude*rtimes[i];
			mat[2][3]+=old_locations[i].latitude;
			mat[0][4]+=old_locations[i].longitude*rtimes[i]*rtimes[i];
			mat[1][4]+=old_locations[i].longitude*rtimes[i];
			mat[2][4]+=old_locations[i].longitude;
		}mat[1][0]=mat[0][1];
		mat[2][0]=mat[1][1]=mat[0][2];
		mat[2][1]=mat[1][2];
		// Count of samples.
		mat[2][2]=N;
		double d=determinant(mat);
		// The system is singular when, for example, every gap after the first is zero, so all
		// offsets are 0; the raw point is returned.
		if(d==0.0)return x;
		d=1.0/d;
		// Cramer's rule for the quadratic fit coefficients of latitude and longitude
		for(int j=0; j <2;j++)for(int i=0; i <3;i++){
			for(int k=0; k <3;k++){
				for(int l=0; l <3;l++){
					mm[k][l]=mat[k][l];
				}
				// Column i takes the right-hand side for latitude (j=0) or longitude (j=1). The
				// determinant ratio goes into mm rows 0 to 2 as the t², t and constant
				// coefficients.
				mm[k][i]=mat[k][j+3];
			}mm[i][j+3]=d*determinant(mm);
		}double pLat=mm[0][3]*(rtimes[N-1]+1.5)*(rtimes[N-1]+1.5)+mm[1][3]*(rtimes[N-1]+1.5)+mm[2][3];
		double pLon=mm[0][4]*(rtimes[N-1]+1.5)*(rtimes[N-1]+1.5)+mm[1][4]*(rtimes[N-1]+1.5)+mm[2][4];
		return new LatLng(pLat, pLon);
	}
	double determinant(double[][]a){
		return a[0][0]*(a[1][1]*a[2][2]-a[2][1]*a[1][2])-a[1][0]*(a[0][1]*a[2][2]-a[0][2]*a[2][1])+a[2][0]*(a[0][1]*a[1][2]-a[0][2]*a[1][1]);
	}
}
