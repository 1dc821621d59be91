package mobile.accushift;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int accupos_android_logo=0x7f070077;
        public static final int as_logo_top=0x7f070078;
        public static final int blackcursor=0x7f07007b;
        public static final int checkboxdisabled=0x7f070084;
        public static final int checkboxfocused=0x7f070085;
        public static final int checkboxoff=0x7f070086;
        public static final int checkboxoffwhite=0x7f070087;
        public static final int checkboxon=0x7f070088;
        public static final int checkboxonwhite=0x7f070089;
        public static final int clear=0x7f07008a;
        public static final int configheader=0x7f07008b;
        public static final int number=0x7f0700ec;
        public static final int numberdown=0x7f0700ed;
        public static final int whiteroundedtile=0x7f0700f1;
    }

    public static final class id {
        private id() {}

        public static final int button0=0x7f080062;
        public static final int button1=0x7f080063;
        public static final int button2=0x7f080064;
        public static final int button3=0x7f080065;
        public static final int button4=0x7f080066;
        public static final int button5=0x7f080067;
        public static final int button6=0x7f080068;
        public static final int button7=0x7f080069;
        public static final int button8=0x7f08006a;
        public static final int button9=0x7f08006b;
        public static final int buttonIn=0x7f08006c;
        public static final int buttonOut=0x7f08006d;
        public static final int device_id=0x7f0800a1;
        public static final int exception_description=0x7f0800c1;
        public static final int exception_dialog=0x7f0800c2;
        public static final int gridview=0x7f0800dc;
        public static final int layout_root=0x7f0800f9;
        public static final int main=0x7f080103;
        public static final int server_address=0x7f080198;
        public static final int server_port=0x7f080199;
    }

    public static final class layout {
        private layout() {}

        public static final int exception_dialog=0x7f0b002c;
        public static final int main=0x7f0b0034;
        public static final int main_view=0x7f0b0035;
        public static final int number_pad_view=0x7f0b006a;
        public static final int paylevel_view=0x7f0b006b;
        public static final int server_address_dialog=0x7f0b006f;
    }

    public static final class raw {
        private raw() {}

        public static final int client=0x7f0e0000;
        public static final int clienttruststore=0x7f0e0001;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f0f001c;
        public static final int breaktype_prompt=0x7f0f0024;
        public static final int clock_in_failed=0x7f0f0030;
        public static final int clock_out_failed=0x7f0f0031;
        public static final int device_id_label=0x7f0f0032;
        public static final int employee_not_found=0x7f0f0033;
        public static final int enter_code=0x7f0f0034;
        public static final int exit_confirmation=0x7f0f0037;
        public static final int exit_title=0x7f0f0038;
        public static final int local_port=0x7f0f003f;
        public static final int message_display_time=0x7f0f0066;
        public static final int message_time_format=0x7f0f0067;
        public static final int no_server_connection=0x7f0f00a6;
        public static final int paylevel_prompt=0x7f0f00ac;
        public static final int server_1=0x7f0f00b1;
        public static final int server_2=0x7f0f00b2;
        public static final int server_connect_failed=0x7f0f00b3;
        public static final int time_format=0x7f0f00b7;
    }

    public static final class style {
        private style() {}

        public static final int padButton=0x7f100466;
    }
}
