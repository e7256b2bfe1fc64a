package com.galtedex.ui;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2130968576;
        public static final int push_left_in_fast = 2130968577;
        public static final int push_left_out = 2130968578;
        public static final int push_left_out_fast = 2130968579;
        public static final int push_right_in = 2130968580;
        public static final int push_right_in_fast = 2130968581;
        public static final int push_right_out = 2130968582;
        public static final int push_right_out_fast = 2130968583;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int icon = 2130837506;
        public static final int ld = 2130837507;
        public static final int load1 = 2130837508;
        public static final int load2 = 2130837509;
        public static final int load3 = 2130837510;
        public static final int load4 = 2130837511;
        public static final int loadn1 = 2130837512;
        public static final int loadn2 = 2130837513;
        public static final int loadn3 = 2130837514;
        public static final int loadn4 = 2130837515;
        public static final int p1 = 2130837516;
        public static final int p2 = 2130837517;
        public static final int p3 = 2130837518;
        public static final int p4 = 2130837519;
        public static final int p5 = 2130837520;
        public static final int p6 = 2130837521;
        public static final int p7 = 2130837522;
        public static final int p8 = 2130837523;
    }

    public static final class id {
        public static final int ViewFlipper01 = 2131099674;
        public static final int ld = 2131099672;
        public static final int load_api_lout2 = 2131099668;
        public static final int load_api_lout3 = 2131099669;
        public static final int load_api_progressBar2 = 2131099671;
        public static final int load_api_text = 2131099670;
        public static final int logout1 = 2131099648;
        public static final int logout2 = 2131099650;
        public static final int logout3 = 2131099652;
        public static final int logout4 = 2131099654;
        public static final int logout5 = 2131099656;
        public static final int logout6 = 2131099658;
        public static final int logout7 = 2131099660;
        public static final int logout8 = 2131099662;
        public static final int lout1 = 2131099684;
        public static final int lout2 = 2131099689;
        public static final int lout3 = 2131099694;
        public static final int p1 = 2131099649;
        public static final int p2 = 2131099651;
        public static final int p3 = 2131099653;
        public static final int p4 = 2131099655;
        public static final int p5 = 2131099657;
        public static final int p6 = 2131099659;
        public static final int p7 = 2131099661;
        public static final int p8 = 2131099663;
        public static final int progressBar1 = 2131099685;
        public static final int progressBar2 = 2131099690;
        public static final int progressBar3 = 2131099695;
        public static final int test = 2131099673;
        public static final int textView1 = 2131099686;
        public static final int textView2 = 2131099691;
        public static final int textView3 = 2131099696;
        public static final int textView_n1 = 2131099683;
        public static final int textView_n2 = 2131099688;
        public static final int textView_n3 = 2131099693;
        public static final int updataBar = 2131099665;
        public static final int updata_lout1 = 2131099664;
        public static final int updata_retry = 2131099667;
        public static final int updata_text = 2131099666;
        public static final int webview = 2131099675;
        public static final int webview1 = 2131099676;
        public static final int webview2 = 2131099677;
        public static final int webview3 = 2131099678;
        public static final int webview4 = 2131099679;
        public static final int webview5 = 2131099680;
        public static final int webview6 = 2131099681;
        public static final int webview_load1 = 2131099682;
        public static final int webview_load2 = 2131099687;
        public static final int webview_load3 = 2131099692;
    }

    public static final class layout {
        public static final int firstpart = 2130903040;
        public static final int main = 2130903041;
        public static final int test = 2130903042;
        public static final int viewflipper = 2130903043;
        public static final int webview = 2130903044;
        public static final int webview1 = 2130903045;
        public static final int webview2 = 2130903046;
        public static final int webview3 = 2130903047;
        public static final int webview4 = 2130903048;
        public static final int webview5 = 2130903049;
        public static final int webview6 = 2130903050;
        public static final int webview_load1 = 2130903051;
        public static final int webview_load2 = 2130903052;
        public static final int webview_load3 = 2130903053;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int hello = 2131034112;
    }
}
