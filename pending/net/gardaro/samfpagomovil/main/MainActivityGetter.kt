/*
 * Picks one activity call by kind: 0 or 3 call e, 1 or 4 call i, and any other kind calls f.
 */
package net.gardaro.samfpagomovil.main

class MainActivityGetter(val activity:MainActivity,val kind:Int):()->Any?
{
	override fun invoke():Any?
	{
		return when(kind)
		{
			0->activity.e()
			
			1->activity.i()
			
			3->activity.e()
			
			4->activity.i()
			
			else->activity.f()
		}
	}
}
