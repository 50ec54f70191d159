/*
 * Shows the results of one poll using values passed in the launching Intent's extras: the
 * question, up to five alternatives with their percentages, and the total vote count. Each
 * alternative row (label, progress bar and percentage text) is hidden when its percentage is
 * empty. Otherwise the whole-number part of the percentage drives both the bar and the text. The
 * toolbar colors follow LoginActivity.M_sindico.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.R;

public class EnquetesResultadoActivity extends AppCompatActivity {

    TableLayout mytab_layout;
    private Context ctx;

    ProgressDialog load;

    TextView tvEnquete;

    private TextView tvpercentual1;
    private TextView tvpercentual2;
    private TextView tvpercentual3;
    private TextView tvpercentual4;
    private TextView tvpercentual5;

    private TextView tvTotalVotos;

    private TextView tvResp1;
    private TextView tvResp2;
    private TextView tvResp3;
    private TextView tvResp4;
    private TextView tvResp5;

    private ProgressBar pb1;
    private ProgressBar pb2;
    private ProgressBar pb3;
    private ProgressBar pb4;
    private ProgressBar pb5;

    Button btnAlternativa1;
    Button btnAlternativa2;
    Button btnAlternativa3;
    Button btnAlternativa4;
    Button btnAlternativa5;

    private String sId_enquete;
    private String sEnquete;
    private String sDataLimite;

    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;

    private String sId_alternativa1;
    private String sId_alternativa2;
    private String sId_alternativa3;
    private String sId_alternativa4;
    private String sId_alternativa5;

    private String sPercentual1;
    private String sPercentual2;
    private String sPercentual3;
    private String sPercentual4;
    private String sPercentual5;

    private String sVotos1;
    private String sVotos2;
    private String sVotos3;
    private String sVotos4;
    private String sVotos5;

    private String sTotalVotos;

    private String sId_alternativaSelecionada;
    private String sAlternativaSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes_resultado);

        // Every key read below is expected in the extras; the percentage, question and total keys
        // must hold at least an empty string, since their values are dereferenced unguarded.
        Bundle params = getIntent().getExtras();

        sId_enquete = params.getString("id_enquete");
        sEnquete = params.getString("enquete");
        sDataLimite = params.getString("DataLimite");

        sAlternativa1 = params.getString("alternativa1");
        sAlternativa2 = params.getString("alternativa2");
        sAlternativa3 = params.getString("alternativa3");
        sAlternativa4 = params.getString("alternativa4");
        sAlternativa5 = params.getString("alternativa5");

        sId_alternativa1 = params.getString("id_alternativa1");
        sId_alternativa2 = params.getString("id_alternativa2");
        sId_alternativa3 = params.getString("id_alternativa3");
        sId_alternativa4 = params.getString("id_alternativa4");
        sId_alternativa5 = params.getString("id_alternativa5");

        sTotalVotos = params.getString("TotalVotos");

        sVotos1 = params.getString("votos1");
        sVotos2 = params.getString("votos2");
        sVotos3 = params.getString("votos3");
        sVotos4 = params.getString("votos4");
        sVotos5 = params.getString("votos5");

        sPercentual1 = params.getString("percentual1");
        sPercentual2 = params.getString("percentual2");
        sPercentual3 = params.getString("percentual3");
        sPercentual4 = params.getString("percentual4");
        sPercentual5 = params.getString("percentual5");

        pb1 = (ProgressBar) findViewById(R.id.pb1);
        pb2 = (ProgressBar) findViewById(R.id.pb2);
        pb3 = (ProgressBar) findViewById(R.id.pb3);
        pb4 = (ProgressBar) findViewById(R.id.pb4);
        pb5 = (ProgressBar) findViewById(R.id.pb5);

        tvResp1 = (TextView) findViewById(R.id.tvresp1);
        tvResp2 = (TextView) findViewById(R.id.tvresp2);
        tvResp3 = (TextView) findViewById(R.id.tvresp3);
        tvResp4 = (TextView) findViewById(R.id.tvresp4);
        tvResp5 = (TextView) findViewById(R.id.tvresp5);

        tvpercentual1 = (TextView) findViewById(R.id.tvpercentual1);
        tvpercentual2 = (TextView) findViewById(R.id.tvpercentual2);
        tvpercentual3 = (TextView) findViewById(R.id.tvpercentual3);
        tvpercentual4 = (TextView) findViewById(R.id.tvpercentual4);
        tvpercentual5 = (TextView) findViewById(R.id.tvpercentual5);

        tvTotalVotos = (TextView) findViewById(R.id.tvTotalVotos);

        // An empty percentage means that alternative does not exist. INVISIBLE hides the row but
        // keeps its space, so the remaining rows do not shift.
        if (sPercentual1.equals("")){
            tvResp1.setVisibility(View.INVISIBLE);
            pb1.setVisibility(View.INVISIBLE);
            tvpercentual1.setVisibility(View.INVISIBLE);
        }else{
            tvResp1.setText(sAlternativa1.trim());
            // parte inteira do percentual (antes da virgula)
            Integer Wpos1 = sPercentual1.indexOf(",");
            // The percentage arrives as text with a comma decimal separator. For "42,86" the comma
            // is at index 2, so e1 is 42, the bar is set to 42 and the label reads "42 %". The
            // fraction is dropped, not rounded.
            Integer e1 = Integer.valueOf((sPercentual1.substring(0, Wpos1)));
            pb1.setProgress(e1);

            tvpercentual1.setText(sPercentual1.substring(0, Wpos1) + " %");
        }

        if (sPercentual2.equals("")){
            tvResp2.setVisibility(View.INVISIBLE);
            pb2.setVisibility(View.INVISIBLE);
            tvpercentual2.setVisibility(View.INVISIBLE);
        }else {
            // Alternatives 2 to 5 repeat the rule used for the first row, reading their own
            // percentage and controls.
            tvResp2.setText(sAlternativa2);
            Integer Wpos2 = sPercentual2.indexOf(",");
            Integer e2 = Integer.valueOf((sPercentual2.substring(0, Wpos2)));
            pb2.setProgress(e2);

            tvpercentual2.setText(sPercentual2.substring(0,Wpos2) + " %");
        }

        if (sPercentual3.equals("")){
            tvResp3.setVisibility(View.INVISIBLE);
            pb3.setVisibility(View.INVISIBLE);
            tvpercentual3.setVisibility(View.INVISIBLE);
        }else {
            tvResp3.setText(sAlternativa3);
            Integer Wpos3 = sPercentual3.indexOf(",");
            Integer e3 = Integer.valueOf((sPercentual3.substring(0,Wpos3  )));
            pb3.setProgress(e3);

            tvpercentual3.setText(sPercentual3.substring(0,Wpos3 ) + " %");
        }

        if (sPercentual4.equals("")){
            tvResp4.setVisibility(View.INVISIBLE);
            pb4.setVisibility(View.INVISIBLE);
            tvpercentual4.setVisibility(View.INVISIBLE);
        }else{
            tvResp4.setText(sAlternativa4);
            Integer Wpos4 = sPercentual4.indexOf(",");
            Integer e4 = Integer.valueOf((sPercentual4.substring(0, Wpos4)));
            pb4.setProgress(e4);

            tvpercentual4.setText(sPercentual4.substring(0,Wpos4) + " %");
        }

        if (sPercentual5.equals("")){
            tvResp5.setVisibility(View.INVISIBLE);
            pb5.setVisibility(View.INVISIBLE);
            tvpercentual5.setVisibility(View.INVISIBLE);
        }else {
            tvResp5.setText(sAlternativa5);
            Integer Wpos5 = sPercentual5.indexOf(",");
            Integer e5 = Integer.valueOf((sPercentual5.substring(0, Wpos5 )));
            pb5.setProgress(e5);

            tvpercentual5.setText(sPercentual5.substring(0,Wpos5) + " %");
        }

        // The total count is shown as received, trimmed, without any check against the
        // per-alternative values.
        tvTotalVotos.setText(sTotalVotos.trim() + " votos");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Enquete");
        myToolbar.setSubtitle("Resultado");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same theme switch as the poll creation screen; here the non-sindico branch also recolors
        // the title and subtitle text.
        if(LoginActivity.M_sindico == true) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        }else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }

        tvEnquete = (TextView) findViewById(R.id.tvEnquete);
        // The empty-string prefix turns the value into a plain String before it is set on the
        // view.
        tvEnquete.setText(""+sEnquete.trim());

        if (sAlternativa1.equals("")){
        }

        if (sAlternativa2.equals("")){
        }

        if (sAlternativa3.equals("")){
        }

        if (sAlternativa4.equals("")){
        }

        if (sAlternativa5.equals("")){
        }

        // Asks each progress bar to refresh its drawable state after the progress values set
        // above.
        pb1.refreshDrawableState();
        pb2.refreshDrawableState();
        pb3.refreshDrawableState();
        pb4.refreshDrawableState();
        pb5.refreshDrawableState();




    }

    /**
     * Every menu event is reported as handled; only the up arrow acts, closing this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
    }


}
