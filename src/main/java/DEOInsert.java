import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DEOInsert extends HttpServlet implements Servlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Connection con = DriverManager.getConnection(
					getServletContext().getInitParameter("dbUrl"), "pls", "DB_PASSWORD");
			PreparedStatement pst = con
					.prepareStatement("insert into DEODetails values(?,?,?,?,?,?,?,?)");

			String userid = request.getParameter("txt");
			String pass = request.getParameter("password");
			String name = request.getParameter("cn");
			String address = request.getParameter("adrs");
			String gender = request.getParameter("radio");
			long mobile = Long.parseLong(request.getParameter("mobile"));
			long sdate = Long.parseLong(request.getParameter("deodate"));
			String smonth = request.getParameter("deomonth");
			long syear = Long.parseLong(request.getParameter("deoyear"));
			String s1 = sdate + "" + smonth + "" + syear + "";

			String location = request.getParameter("loc");
			pst.setString(1, userid);
			pst.setString(2, name);
			pst.setString(3, address);
			pst.setString(4, gender);
			pst.setLong(5, mobile);
			pst.setString(6, s1);
			pst.setString(7, location);
			pst.setString(8, pass);
			pst.executeUpdate();

			PreparedStatement pst1 = con
					.prepareStatement("insert into block(userid,password) values(?,?)");
			String userid1 = request.getParameter("txt");
			String pass1 = request.getParameter("password");
			pst1.setString(1, userid1);
			pst1.setString(2, pass1);
			pst1.executeUpdate();
			RequestDispatcher rd = request.getRequestDispatcher("DEOSucc.jsp");
			rd.forward(request, response);

		} catch (Exception e) {
			System.out.println(e);
		}

	}
}
