// Stand-in for the MaterialTabs library's MaterialTabListener: what a tab strip tells its owner
// when a tab is tapped.
package it.neokree.materialtabs;

public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
