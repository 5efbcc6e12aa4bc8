/*
 * Picks a call on the fragment's V() result by kind: 0 calls i, 1 calls f, and any other kind
 * calls e.
 */
package net.gardaro.samfpagomovil.main

class MenuMasFragmentGetter(val fragment:MainActivity.MenuMasFragment,val kind:Int):()->Any?
{
	override fun invoke():Any?
	{
		return when(kind)
		{
			0->fragment.V().i()
			
			1->fragment.V().f()
			
			else->fragment.V().e()
		}
	}
}
