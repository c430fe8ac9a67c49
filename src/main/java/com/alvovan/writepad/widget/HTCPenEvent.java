/*
 * Reaches the optional class com.htc.pen.PenEvent only through reflection, so the code runs on
 * devices where that class is absent. The class and method lookups are cached in static fields,
 * and a failed class lookup turns support off for good. When the class, the method or the call
 * fails, isPenEvent answers false and PenAction returns the event's plain action. PenAction maps
 * the pen-specific codes 30, 31 and 32 to the standard MotionEvent up, move and down actions.
 */
package com.alvovan.writepad.widget;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class HTCPenEvent
{
    
    private static final String TAG                    = "HTCPenEvent"; // logging tag
    private static final String COM_HTC_PEN_PEN_EVENT  = "com.htc.pen.PenEvent";
    private static final String METHOD_IS_PEN_EVENT    = "isPenEvent";
    private static final String METHOD_PEN_ACTION       = "PenAction";
    /**
     * Null means either not looked up yet or a failed lookup, and a failed lookup is retried on
     * the next call.
     */
    private static Method       isPenEventMethod;
    private static Method       PenActionMethod;
    
    /**
     * Starts true so the first support check tries the class lookup; it is set false when that
     * lookup fails and is never reset.
     */
    private static boolean      isHTCPen               = true;
    private static Class<?>     penEventClass;
    
    /**
     * Action codes the reflected PenAction method returns for a pen, translated below into
     * MotionEvent constants.
     */
    public static final int     PEN_ACTION_DOWN        = 30;
    public static final int     PEN_ACTION_UP          = 31;
    public static final int     PEN_ACTION_MOVE        = 32;
    
    public static boolean isPenEvent(MotionEvent event)
    {
        boolean result = false;
        
        // The order matters: the support check loads penEventClass, which the method lookup needs
        // and which stays null until then.
        if (isPenEventSupport() && init_IsPenEvent_Method())
        {
            try
            {
                // Invoked with a null receiver, so this works only if the method is static;
                // otherwise the exception is caught and the result stays false.
                Object resultObject = isPenEventMethod.invoke(null, event);
                if (resultObject instanceof Boolean)
                {
                    result = ((Boolean)resultObject).booleanValue();
                }
                else
                {
                    // "true" in any letter case gives true, and any other text gives false; a null
                    // result throws here and is caught, leaving false.
                    result = Boolean.valueOf(resultObject.toString()).booleanValue();
                }
            }
            catch (RuntimeException e)
            {
                
            }
            catch (Exception e)
            {
                
            }
        }
        return result;
    }
    
    public static int PenAction(MotionEvent event)
    {
        int result = 0;
        if (!isPenEventSupport())
        {
            result = event.getAction();
        }
        else if (!init_PenAction_Method())
        {
            result = event.getAction();
        }
        else
        {
            try
            {
                Object resultObject = PenActionMethod.invoke(null, event);
                int resultValue = 0;
                if (resultObject instanceof Integer)
                {
                    resultValue = (Integer)resultObject;
                } 
                else
                {
                    // Text that is not a number throws NumberFormatException, which is caught, so
                    // control falls back to the plain action.
                    resultValue = Integer.valueOf(String.valueOf(resultObject));
                }
                // For example, a reflected 32 becomes ACTION_MOVE; any code other than 30, 31 or
                // 32 falls through to event.getAction().
                if (resultValue == PEN_ACTION_DOWN)
                {
                    return MotionEvent.ACTION_DOWN;
                }
                if (resultValue == PEN_ACTION_MOVE)
                {
                    return MotionEvent.ACTION_MOVE;
                }
                if (resultValue == PEN_ACTION_UP)
                {
                    return MotionEvent.ACTION_UP;
                }
            }
            catch (RuntimeException e)
            {
                
            }
            catch (Exception e)
            {
                
            }
            // unknown pen action or reflection failure: fall back to the plain action
            result = event.getAction();
            
        }
        return result;
    }
    
    private static boolean init_IsPenEvent_Method()
    {
        boolean result = true;
        
        // Once the lookup succeeds, later calls skip reflection and return true.
        if (isPenEventMethod == null)
        {
            try
            {
                isPenEventMethod = penEventClass.getMethod(METHOD_IS_PEN_EVENT,
                    new Class[] { MotionEvent.class });
            }
            catch (RuntimeException e)
            {
                result = false;
            }
            catch (Exception e)
            {
                result = false;
            }
        }
        return result;
    }
    
    private static boolean init_PenAction_Method()
    {
        boolean result = true;
        
        if (PenActionMethod == null)
        {
            try
            {
                PenActionMethod = penEventClass.getMethod(METHOD_PEN_ACTION,
                    new Class[] { MotionEvent.class });
            }
            catch (RuntimeException e)
            {
                result = false;
            }
            catch (Exception e)
            {
                result = false;
            }
        }
        return result;
    }
    
    private static boolean isPenEventSupport()
    {
        boolean result = false;
        
        if (isHTCPen)
        {
            // The class is already cached, so support is known without another lookup.
            if (penEventClass != null)
            {
                result = true;
            }
            else
            {
                try
                {
                    penEventClass = Class.forName(COM_HTC_PEN_PEN_EVENT);
                    isHTCPen = (penEventClass == null) ? false : true;
                }
                catch (ClassNotFoundException e)
                {
                    // Only a missing class is caught; after that, every later call returns false
                    // at once.
                    isHTCPen = false;
                }
                result = isHTCPen;
            }
        }
        
        return result;
    }
}
