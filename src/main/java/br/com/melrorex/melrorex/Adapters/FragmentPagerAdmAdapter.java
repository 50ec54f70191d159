/*
 * Supplies pages to a tabbed ViewPager: position 0 is a FragmentAdministracao2 and position 1 a
 * FragmentGoogleMaps. Both pages get the same Bundle and the same Administradora object given to
 * the constructor. The page count and the tab labels come from the mTabTitles array.
 */
package br.com.melrorex.melrorex.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.melrorex.melrorex.Fragments.FragmentAdministracao2;
import br.com.melrorex.melrorex.Fragments.FragmentGoogleMaps;
import br.com.melrorex.melrorex.Model.Administradora;

public class FragmentPagerAdmAdapter  extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Declação das variaveis necessarias
     */
    private String[] mTabTitles;
    private Bundle mParametros;
    /**
     * The same Administradora reference is passed to both pages, so both show data from one
     * object.
     */
    private Administradora mAdm;

    /**
     * Construtor da classe
     * @param fm
     * @param mTabTitles
     * @param mParametros
     * @param adm
     */
    public FragmentPagerAdmAdapter(FragmentManager fm, String[] mTabTitles, Bundle mParametros, Administradora adm) {
        super(fm);
        this.mTabTitles   = mTabTitles;
        this.mParametros  = mParametros;
        this.mAdm         = adm;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // getItem runs only when the FragmentManager does not already hold that page's fragment,
        // so each case builds a new instance.
        switch (position) {
            case 0:
                fragment = new FragmentAdministracao2(mParametros,this.mAdm);
                break;
            case 1:
                fragment = new FragmentGoogleMaps(mParametros,this.mAdm);
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Each index in mTabTitles needs a matching case in getItem; with two titles, positions 0
        // and 1 are used.
        return mTabTitles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The tab label is the title at the page's own index.
        return mTabTitles[position];
    }

}
