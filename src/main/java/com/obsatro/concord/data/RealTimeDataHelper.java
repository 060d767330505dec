/*
 * Turns real-time readings, each identified by a RealTimeDataType, into display text, units,
 * colours and gauge bounds. Names and units come from Android string resources through the App
 * singleton. Speed formatting, speed units, speed range keys and the engine-RPM maximum also
 * depend on the UserPrefs singleton. Without prefs, speed formatting and units fall back to
 * "unknown type". roundDown and roundUp widen a reading to the operating range held in integer
 * resources, then snap the result to a type-specific step. getValue pulls the matching raw field
 * out of an ObdRtData record, so callers can pass its result to the formatting and rounding
 * methods.
 */
package com.obsatro.concord.data;

import android.content.res.Resources;
import android.graphics.Color;

import com.google.common.base.CaseFormat;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.prefs.UserPrefs;

/**
 * Holds only static helpers and no instance state; it reads shared state only through
 * App.getInstance() and UserPrefs.getInstance() at call time.
 */
public final class RealTimeDataHelper {

	private static final String TAG = RealTimeDataHelper.class.getCanonicalName();
	
    /**
     * The private constructor prevents instantiation, since every member is static.
     */
    private RealTimeDataHelper(){

    }
    
    public static String getShortName(RealTimeDataType type) {
    	String name = "unknown type";

    	if (type == null)
    		return name;
    	
    	// Builds the resource name from the enum constant, so TANK_FUEL_LEVEL becomes
    	// "RealTimeDataNameTankFuelLevel"; a new enum constant needs a matching string resource or
    	// it shows "unknown type".
    	String genericResource = "RealTimeDataName" + CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, type.name());
        try {
        	// getIdentifier returns 0 when no such resource exists, and getString(0) then throws
        	// Resources.NotFoundException, so a missing resource leaves name as "unknown type" and
        	// is logged instead of crashing.
        	int resId = App.getInstance().getResources().getIdentifier(genericResource, "string", App.getInstance().getPackageName());
        	name = App.getInstance().getString(resId);
		} catch (Resources.NotFoundException e) {
			Logger.error(TAG, "Error receiving short name for data type " + type.name() + " from xml file for resource " + genericResource);
		}
                
        return name;
    }
    
    public static String getDetailName(RealTimeDataType type) {
    	String name = "unknown type";

    	if (type == null)
    		return name;
    	
    	// Same lookup as getShortName with a "Detail" infix, e.g. ENGINE_RPM resolves to
    	// "RealTimeDataNameDetailEngineRpm".
    	String genericResource = "RealTimeDataNameDetail" + CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, type.name());
        try {
        	int resId = App.getInstance().getResources().getIdentifier(genericResource, "string", App.getInstance().getPackageName());
        	name = App.getInstance().getString(resId);
		} catch (Resources.NotFoundException e) {
			Logger.error(TAG, "Error receiving detail name for data type " + type.name() + " from xml file for resource " + genericResource);
		}
                
        return name;        
    }
    
    public static String formatValueWithUnit(RealTimeDataType type, double value) {
    	// The no-break space keeps number and unit together when text wraps; for a null type both
    	// halves are "unknown type".
    	return formatValueWithDigits(type, value, null) + "\u00A0" + getUnit(type);
    }
        
    public static String formatValue(RealTimeDataType type, double value) {
    	return formatValueWithDigits(type, value, null);
    }
    
    /**
     * A non-null digits overrides the per-type default of decimal places; null keeps the default
     * of 2 for acceleration, 1 for battery voltage and 0 for everything else.
     */
    public static String formatValueWithDigits(RealTimeDataType type, double value, Integer digits) {
    	
    	String formattedValue = null;
    	
    	if (type == null) {
    		Logger.error(TAG, "Error formatting value " + value + " for empty type");
    		return "unknown type";
    	}
    	
    	switch (type) {
    	case AVG_ACCELERATION:
    	case MIN_ACCELERATION:
    	case MAX_ACCELERATION:
    	case AVG_ACCELERATION_X:
    	case AVG_ACCELERATION_Y:
    	case AVG_ACCELERATION_Z:
    	case MIN_ACCELERATION_X:
    	case MIN_ACCELERATION_Y:
    	case MIN_ACCELERATION_Z:
    	case MAX_ACCELERATION_X:
    	case MAX_ACCELERATION_Y:
    	case MAX_ACCELERATION_Z:
    		// Raw acceleration is divided by 1000 before display, e.g. 981 becomes 0.981 and
    		// prints as "0.98"; String.format uses the default locale, so the decimal separator
    		// may be a comma.
    		value = value * getScaleFactor(type);
    		
    		formattedValue = String.format("%." + (digits != null ? digits : 2) + "f", value);
    		break;
    		
    	case BATTERY_VOLTAGE:
    		// Battery voltage uses the same 1/1000 scale, so 12600 becomes 12.6 and prints as
    		// "12.6".
    		value = value * getScaleFactor(type);
    		formattedValue = String.format("%." + (digits != null ? digits :1) + "f", value);
    		break;
    		
    	case SPEED:
    		// When prefs are null, formattedValue stays null and control falls through to the
    		// error branch below, returning "unknown type".
    		UserPrefs prefs = UserPrefs.getInstance();
    		if (prefs != null) {    			
    			value = prefs.getDistanceUnit().convert(value);
        		formattedValue = String.format("%." + (digits != null ? digits : 0) + "f", value);
    		} 
    		break;
    		
    	default:
    		// With zero decimals Java's formatter rounds half up, so 87.5 prints as "88".
    		formattedValue = String.format("%." + (digits != null ? digits : 0) + "f", value);
    	}
    	
    	// Only the SPEED case without UserPrefs can reach this branch, because every other case
    	// assigns formattedValue.
    	if (formattedValue == null) {
    		Logger.error(TAG, "Error formatting value " + value + " for " + (type != null ? ("type " + type.name()) : "empty type"));
    		return "unknown type";
    	}
    	
    	return formattedValue;
    }
    
    /**
     * type must be non-null, because switching on a null enum throws NullPointerException; the
     * sole caller checks this first.
     */
    private static float getScaleFactor(RealTimeDataType type) {
    	
    	float scaleFactor = 1.0f;
    	
    	switch (type) {
    	case AVG_ACCELERATION:
    	case MIN_ACCELERATION:
    	case MAX_ACCELERATION:
    	case AVG_ACCELERATION_X:
    	case AVG_ACCELERATION_Y:
    	case AVG_ACCELERATION_Z:
    	case MIN_ACCELERATION_X:
    	case MIN_ACCELERATION_Y:
    	case MIN_ACCELERATION_Z:
    	case MAX_ACCELERATION_X:
    	case MAX_ACCELERATION_Y:
    	case MAX_ACCELERATION_Z:
    	case BATTERY_VOLTAGE:
    		scaleFactor = 0.001f;
    		break;
    		
    	default:
    		scaleFactor = 1.0f;
    		break;
    	}
    	
    	return scaleFactor;
    }
    
    public static String getUnit(RealTimeDataType type) {
    	
    	String unit = "unknown type"; 
    	
    	if (type == null) {
    		Logger.error(TAG, "Error receiving unit for empty type");
    		return unit;
    	}
    	
    	// Each group of types maps to one shared unit resource; unlisted types fall to the default
    	// case and are logged.
    	switch (type) {

    	case BATTERY_VOLTAGE:
    		unit = App.getInstance().getString(R.string.UnitVoltage);
    		break;
    		
    	case AVG_ACCELERATION:
    	case MIN_ACCELERATION:
    	case MAX_ACCELERATION:
    	case AVG_ACCELERATION_X:
    	case AVG_ACCELERATION_Y:
    	case AVG_ACCELERATION_Z:
    	case MIN_ACCELERATION_X:
    	case MIN_ACCELERATION_Y:
    	case MIN_ACCELERATION_Z:
    	case MAX_ACCELERATION_X:
    	case MAX_ACCELERATION_Y:
    	case MAX_ACCELERATION_Z:
    		unit = App.getInstance().getString(R.string.UnitGravityOfEarth);
    		break;
    		
    	case SPEED:
    		UserPrefs prefs = UserPrefs.getInstance();
    		if (prefs != null) {
    			// The speed label follows the user's chosen distance unit through its
    			// speedUnitLabelResId, keeping it consistent with the converted value from
    			// formatValueWithDigits.
    			unit = App.getInstance().getString(prefs.getDistanceUnit().speedUnitLabelResId);
    			break;
    		}
    		// Reached only when prefs are null; unit keeps its "unknown type" initial value.
    		Logger.error(TAG, "Error receiving unit for type " + type.name());
    		break;
    		
    	case ENGINE_LOAD:
    	case THROTTLE_POSITION:
    	case ABSOLUTE_ENGINE_LOAD:
    	case COMMANDED_EXHAUST_GAS_RECIRCULATION:
    	case TANK_FUEL_LEVEL:
    		unit = App.getInstance().getString(R.string.UnitPercentage);
    		break;
    		
    	case COOLANT_TEMPERATURE:
    	case INTAKE_AIR_TEMPERATURE:
    	case CATALYST_TEMPERATURE:
    	case AMBIENT_AIR_TEMPERATURE:
    	case ENGINE_OIL_TEMPERATURE:
    	case CHARGE_AIR_COOLER_TEMPERATURE:
    	case EXHAUST_GAS_TEMPERATURE:
    		unit = App.getInstance().getString(R.string.UnitCelsius);
    		break;

    	case INTAKE_MANIFOLD_PRESSURE:
    	case FUEL_RAIL_PRESSURE:
    	case BAROMETRIC_PRESSURE:
    		unit = App.getInstance().getString(R.string.UnitKiloPascal);
    		break;
    		
    	case ENGINE_RPM:
    		unit = App.getInstance().getString(R.string.UnitRPM);
    		break;
    		
    	case MASS_AIR_FLOW:
    		unit = App.getInstance().getString(R.string.UnitGramsPerSecond);
    		break;
    		
    	case FUEL_RATE:
    		unit = App.getInstance().getString(R.string.UnitLitresPerHour);
    		break;
    		
    	case ALTITUDE:
    		unit = App.getInstance().getString(R.string.UnitMeter);
    		break;	
    		
    	default:
    		Logger.error(TAG, "Error receiving unit for type " + type.name());
    		unit = "unknown type";
    		break;

    	}
    	
    	return unit;
    }
    
    /**
     * The step sets how coarse gauge bounds are, e.g. RPM snaps to hundreds; type must be non-null
     * for the switch.
     */
    private static double getRoundingStep(RealTimeDataType type) {
    	
    	double roundingStep = 10.0f;
    	
    	switch (type) {
    	    case ENGINE_RPM:
        	case ALTITUDE:
				roundingStep = 100.0f;
				break;
				
    	    case BATTERY_VOLTAGE:
    	    case FUEL_RAIL_PRESSURE:
    	    	roundingStep = 1000.0f;
				break;
				
    	    case FUEL_RATE:
    	    	roundingStep = 1.0f;
				break;
				

		default:
			roundingStep = 10.0f;
			break;
		}
    	
    	return roundingStep;
    }
    
    /**
     * Takes the lower of the configured minimum and the reading, then floors it to a multiple of
     * the step, so the bound never sits above either.
     */
    public static double roundDown(RealTimeDataType type, double value) {

    	UserPrefs prefs = UserPrefs.getInstance();
    	
    	double roundingStep = getRoundingStep(type);
    	
    	if (type == RealTimeDataType.SPEED && prefs != null) {
    		DistanceUnit unit = prefs.getDistanceUnit();
    		// For speed the snapping happens in the user's unit and is converted back, so the
    		// bound is a round number in the unit shown on screen.
    		return unit.convertToOriginal(Math.floor(unit.convert(Math.min(getMinRange(type), value)) / roundingStep) * roundingStep);
    	}
        // Example with step 10: configured min -40 and reading 23 give min -40 and floor(-4.0)*10
        // = -40; a reading of -47 gives floor(-4.7)*10 = -50.
        return Math.floor(Math.min(getMinRange(type), value) / roundingStep) * roundingStep;
        
    }
    
    /**
     * Reads the integer resource "op_range_min_" plus the range key, e.g.
     * "op_range_min_engine_rpm"; a missing resource makes getIdentifier return 0, getInteger
     * throw, and the method log and return 0.
     */
    private static int getMinRange(RealTimeDataType type) {
        
    	if (type == null)
    		return 0;
    	
        int minRange = 0;
        try {
            minRange = App.getInstance().getResources().getInteger(
                            App.getInstance().getResources().getIdentifier("op_range_min_" + getRangeKey(type), "integer", App.getInstance().getPackageName()));
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "Error finding MIN operating range for " + getRangeKey(type)
                            + " @ " + App.getInstance().getPackageName());
        }
        return minRange;
    }
    
    
    /**
     * Mirror of roundDown: takes the higher of the configured maximum and the reading and ceils it
     * to the step, so the upper bound never falls below the reading.
     */
    public static double roundUp(RealTimeDataType type, double value) {
    	
    	UserPrefs prefs = UserPrefs.getInstance();
    	
    	double roundingStep = getRoundingStep(type);
    	
    	if (type == RealTimeDataType.SPEED && prefs != null) {
    		DistanceUnit unit = prefs.getDistanceUnit();
    		return unit.convertToOriginal(Math.ceil(unit.convert(Math.max(getMaxRange(type), value)) / roundingStep) * roundingStep);    			
    	}    	
     	// Example for ENGINE_RPM with step 100: car maximum 6500 and reading 7040 give 7040,
     	// ceil(70.4)*100 = 7100.
     	return Math.ceil(Math.max(getMaxRange(type), value) / roundingStep) * roundingStep;
     	
    }    
    
    
	/**
	 * Missing resources yield 0, as in getMinRange, so roundUp then relies on the reading alone.
	 */
	private static int getMaxRange(RealTimeDataType type) {
    	
        if (type == null)
        	return 0;
    	
        // Engine RPM uses the per-car maximum from preferences instead of a resource; without
        // prefs it falls back to the resource lookup below.
        if (type.equals(RealTimeDataType.ENGINE_RPM)) {
    	    UserPrefs prefs = UserPrefs.getInstance();
        	if (prefs != null) {
        		return prefs.getCarMaxRpm();
        	} 
        }
        
        int maxRange = 0;
        try {
            maxRange = App.getInstance().getResources().getInteger(
                            App.getInstance().getResources().getIdentifier("op_range_max_" + getRangeKey(type), "integer", App.getInstance().getPackageName()));
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "Error finding MAX operating range for " + getRangeKey(type)
                            + " @ " + App.getInstance().getPackageName());
        }
        return maxRange;
    }
    
    
    /**
     * Returns a fresh three-colour array each call; battery voltage reverses the default
     * green-yellow-red order. type must be non-null.
     */
    public static int[] getColors(RealTimeDataType type) {
    	
    	int[] colors;
    	
    	switch (type) {
    	
    	   case BATTERY_VOLTAGE:
    		   colors = new int[3];
    		   
    		   colors[0] = Color.RED;
    		   colors[1] = Color.YELLOW;
    		   colors[2] = Color.GREEN;               
    		   break;
    		   
    	   default:
    		   colors = new int[3];
    		   
               colors[0] = Color.GREEN;
               colors[1] = Color.YELLOW;
               colors[2] = Color.RED;
               
               break;
    	
    	}
        
        return colors;
    }
    
    
    /**
     * The key becomes the suffix of the op_range_min_/op_range_max_ resource names; all per-axis
     * acceleration types share one key, and so do the three resultant ones.
     */
    private static String getRangeKey(RealTimeDataType type) {
    	
    	String key = "";
    	
    	switch (type) {
    	
    	   case AVG_ACCELERATION_X:
    	   case AVG_ACCELERATION_Y:
    	   case AVG_ACCELERATION_Z:
    	   case MIN_ACCELERATION_X:
    	   case MIN_ACCELERATION_Y:
    	   case MIN_ACCELERATION_Z:
    	   case MAX_ACCELERATION_X:
    	   case MAX_ACCELERATION_Y:
    	   case MAX_ACCELERATION_Z:
    		   key = "axis_acceleration";
    		   break;
    		    		   
    	   case AVG_ACCELERATION:
    	   case MIN_ACCELERATION:
    	   case MAX_ACCELERATION:    		   
    		   key = "res_acceleration";
               break;
    		   
    	   case SPEED:
    		   // distinguish between metric and imperial unit of speed
    		   UserPrefs prefs = UserPrefs.getInstance();
    		   // Null prefs count as metric, so speed ranges never fail for lack of preferences.
    		   if (prefs != null && prefs.getDistanceUnit() == DistanceUnit.MILES) {
    			   key = "speed_imperial";
    			   break;
    		   } 

    		   key = "speed_metric";
    		   break;

    	   default:
    		   // Other types use their lowercased enum name, e.g. COOLANT_TEMPERATURE gives
    		   // "coolant_temperature".
    		   key = type.name().toLowerCase();
               break;
    	}

    	return key;
    }

    /**
     * Returns null for null arguments, for types with no field in ObdRtData (they reach the
     * default case, e.g. MIN_ACCELERATION or ALTITUDE), and when the selected field itself is
     * null.
     */
    public static Integer getValue(RealTimeDataType realTimeData, ObdRtData data) {
    	
    	if (realTimeData == null || data == null)
    		return null;
    	
    	Integer value;
    	switch (realTimeData) {
    	    case AVG_ACCELERATION:
    	        // magnitude of the X and Y components
    	        if (data.avgAccelerationX != null && data.avgAccelerationY != null) {
    	            // The Z component is not used and the root is truncated to int, e.g. X=300,
    	            // Y=400 gives 500, and X=1, Y=1 gives 1.
    	            return (int) Math.sqrt(data.avgAccelerationX.intValue() * data.avgAccelerationX.intValue()
    	                    + data.avgAccelerationY.intValue() * data.avgAccelerationY.intValue());
    	        }
    	        return null;
    	    case AVG_ACCELERATION_X:
    	        value = data.avgAccelerationX;
    	        break;
    	    case AVG_ACCELERATION_Y:
    	        value = data.avgAccelerationY;
    	        break;
    	    case AVG_ACCELERATION_Z:
    	        value = data.avgAccelerationZ;
    	        break;
    	    case ENGINE_LOAD:
    	        value = data.engineLoad;
    	        break;
    	    case THROTTLE_POSITION:
    	        value = data.throttlePosition;
    	        break;
    	    case MASS_AIR_FLOW:
    	        value = data.massAirFlow;
    	        break;
    	    case INTAKE_MANIFOLD_PRESSURE:
    	        value = data.manifoldPressure;
    	        break;
    	    case COOLANT_TEMPERATURE:
    	        value = data.coolantTemperature;
    	        break;
    	    case ENGINE_RPM:
    	        value = data.engineRpm;
    	        break;
    	    case INTAKE_AIR_TEMPERATURE:
    	        value = data.airTemperature;
    	        break;
    	    case ENGINE_OIL_TEMPERATURE:
    	        value = data.engineOilTemperature;
    	        break;
    	    case CHARGE_AIR_COOLER_TEMPERATURE:
    	        value = data.chargeAirCoolerTemperature;
    	        break;    	        
    	    case SPEED:
    	        value = data.vehicleSpeed;
    	        break;
    	    case FUEL_RAIL_PRESSURE:
    	        value = data.fuelRailPressure;
    	        break;
    	    case COMMANDED_EXHAUST_GAS_RECIRCULATION:
    	        value = data.commandedExhaustGasRecirculation;
    	        break;
    	    case BATTERY_VOLTAGE:
    	        value = data.batteryVoltage;
    	        break;
    	    case TANK_FUEL_LEVEL:
    	        value = data.fuelLevel;
    	        break;
    	    case FUEL_RATE:
    	        value = data.fuelRate;
    	        break;
    	    case BAROMETRIC_PRESSURE:
    	        value = data.barometricPressure;
    	        break;    	        
    	    case CATALYST_TEMPERATURE:
    	        value = data.catalystTemperature;
    	        break;    	        
    	    case ABSOLUTE_ENGINE_LOAD:
    	        value = data.absoluteLoad;
    	        break;
    	    case AMBIENT_AIR_TEMPERATURE:
    	        value = data.ambientAirTemperature;
    	        break;
    	    case EXHAUST_GAS_TEMPERATURE:
    	        value = data.exhaustGasTemperature;
    	        break;
    	    default:
    	    	return null;
            
    	}
    	
    	// The boxed field is returned as is, so a null field passes through to the caller
    	// unchanged.
    	return value;
    }   
    
}
