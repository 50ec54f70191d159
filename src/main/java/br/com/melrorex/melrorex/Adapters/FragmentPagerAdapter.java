/*
 * Supplies pages to a tabbed ViewPager: position 0 is a FragmentBoleto and position 1 a
 * FragmentCartao, both built with the same Bundle given to the constructor. The page count and the
 * tab labels come from the mTabTitles array.
 */
package br.com.melrorex.melrorex.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.melrorex.melrorex.Fragments.FragmentBoleto;
import br.com.melrorex.melrorex.Fragments.FragmentCartao;

public class FragmentPagerAdapter  extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Declação das variaveis necessarias
     */
    private String[] mTabTitles;
    private Bundle mParametros;

    /**
     * Construtor da classe
     * @param fm
     * @param mTabTitles
     * @param mParametros
     */
    public FragmentPagerAdapter(FragmentManager fm, String[] mTabTitles, Bundle mParametros) {
        super(fm);
        this.mTabTitles   = mTabTitles;
        this.mParametros  = mParametros;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold
        // that page's fragment, so each case builds a new instance with the shared parameters.
        switch (position) {
            case 0:
                fragment = new FragmentBoleto(mParametros);
                break;
            case 1:
                fragment = new FragmentCartao(mParametros);
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Each index in mTabTitles needs a matching case in getItem; two titles use positions 0
        // and 1.
        return mTabTitles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The tab label is the title at the same index as the page.
        return mTabTitles[position];
    }

}
